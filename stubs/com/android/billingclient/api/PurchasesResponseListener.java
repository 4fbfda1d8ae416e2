// Stand-in for Google Play Billing's PurchasesResponseListener (an AAR on Google's own repository).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
