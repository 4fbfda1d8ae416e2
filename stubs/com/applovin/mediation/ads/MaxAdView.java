// Stand-in for AppLovin MAX's banner view (an AAR): a view that loads when asked and answers on the
// main looper with a MaxAd whose values come from settings (see MaxAd); max.fail applies as for
// full-screen ads. SafeDK's CreativeInfoManager records each ad that loads.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;

public class MaxAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private int loads;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void loadAd() {
        final long start = System.currentTimeMillis();
        final boolean fail = loads++ < Integer.parseInt(MaxAd.setting("fail", adUnitId, "0"));
        mainHandler.post(() -> {
            long latency = System.currentTimeMillis() - start;
            if (listener == null) return;
            if (fail) {
                listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill", latency));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER, latency, getContext());
            CreativeInfoManager.onAdLoaded(ad);
            listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    /** The stand-in loads once per loadAd; it has no refresh timer to start or stop. */
    public void startAutoRefresh() {
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
