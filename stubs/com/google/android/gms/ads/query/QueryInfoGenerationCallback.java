// Stand-in for Google Mobile Ads' QueryInfoGenerationCallback (an AAR on Google's own repository).
package com.google.android.gms.ads.query;

public abstract class QueryInfoGenerationCallback {
    public abstract void onSuccess(QueryInfo queryInfo);

    public abstract void onFailure(String message);
}
