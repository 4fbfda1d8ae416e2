// Stand-in for Google Play Billing's Purchase (an AAR on Google's own repository). No billing
// service runs here, so no purchase is ever made.
package com.android.billingclient.api;

public final class Purchase {
}
