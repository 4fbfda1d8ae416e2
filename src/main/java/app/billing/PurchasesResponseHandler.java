/*
 * Holds a wa listener and a Kotlin Function1 callback, both fixed in the constructor, and answers
 * the Play Billing purchase query callback with an empty body that reads neither.
 */
package app.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.inmobi.media.wa;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class PurchasesResponseHandler implements PurchasesResponseListener {

    public final wa listener;

    public final Function1 callback;

    public PurchasesResponseHandler(wa listener, Function1 callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
    }
}
