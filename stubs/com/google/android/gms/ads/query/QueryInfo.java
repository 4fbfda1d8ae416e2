// Stand-in for Google Mobile Ads' QueryInfo (an AAR on Google's own repository): generates a query
// string for a format and request and hands it to the callback on the main looper.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;

import java.util.UUID;

public class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request, QueryInfoGenerationCallback callback) {
        String query = format.name().toLowerCase() + ":" + request.getRequestAgent() + ":" + UUID.randomUUID();
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new QueryInfo(query)));
    }
}
