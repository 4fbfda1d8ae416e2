// Stand-in for the base class of the Unity Ads SCAR adapter (an AAR, obfuscated, not on Maven
// Central): holds the query-info collector (a), the loaded ads by placement id (b) and the host's
// error handler (d), and gives the host its calls to collect query info (signals) and to show an ad.
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import adtype.AdType;
import queryinfo.QueryInfoCollector;
import queryinfo.QueryInfoResults;
import scarad.ScarAd;

import java.util.HashMap;
import java.util.Map;

public abstract class k {
    protected QueryInfoCollector a;
    protected final Map<String, ScarAd> b = new HashMap<>();
    protected final d_2 d;

    public interface SignalsListener {
        void onSignalsCollected(QueryInfoResults results);
    }

    public k(d_2 errorHandler) {
        this.d = errorHandler;
    }

    /** Collects a query string for each ad unit; the listener gets them all once every one is in. */
    public void getSignals(Context context, String[] interstitialIds, String[] rewardedIds, SignalsListener listener) {
        a_2 group = new a_2();
        QueryInfoResults results = new QueryInfoResults();
        for (String id : interstitialIds) {
            group.enter();
            a.generateQueryInfo(context, id, AdType.INTERSTITIAL, group, results);
        }
        for (String id : rewardedIds) {
            group.enter();
            a.generateQueryInfo(context, id, AdType.REWARDED, group, results);
        }
        group.whenDone(() -> listener.onSignalsCollected(results));
    }

    public void show(Activity activity, String placementId) {
        ScarAd ad = b.get(placementId);
        if (ad == null) {
            d.handleError(new b_2("No ad loaded for placement " + placementId));
        } else {
            ad.show(activity);
        }
    }
}
