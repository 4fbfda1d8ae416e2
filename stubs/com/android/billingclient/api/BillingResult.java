// Stand-in for Google Play Billing's BillingResult (an AAR on Google's own repository). No billing
// service runs here: nothing is ever paid.
package com.android.billingclient.api;

public final class BillingResult {
}
