// Stand-in for the shared part of AppLovin MAX's full-screen ads (an AAR). loadAd() answers on the
// main looper: the first max.fail loads of an ad unit (system property, also max.fail.<adUnitId>;
// default 0) fail with no fill, the others fill with a MaxAd whose values come from settings and
// that carries the network's ad object a run gave with setNetworkAd, and that SafeDK's
// CreativeInfoManager records.
// showAd() opens the ad's page (MaxAdActivity) in the app context that AppLovinSdk keeps; the page
// plays the ad (displayed, revenue paid, creative id) and hides it when it closes. Before the SDK
// was asked for, there is no context: the ad plays and hides at once.
package com.applovin.mediation.ads;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;

import java.util.HashMap;
import java.util.Map;

public abstract class MaxFullscreenAd {
    private static final Map<String, Integer> loadsByUnit = new HashMap<>();
    /** The ad whose page was asked for and has not opened yet. */
    private static MaxFullscreenAd opening;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final String adUnitId;
    private final MaxAdFormat format;
    protected final Map<String, String> extraParameters = new HashMap<>();
    /** Values for the network adapter that serves the ad (an in-app bidding integration's bid ids). */
    protected final Map<String, Object> localExtraParameters = new HashMap<>();
    protected MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAdReviewListener reviewListener;
    private MaxAd loadedAd;
    private MaxAd shownAd;
    private Object networkAd;

    protected MaxFullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    public void setAdReviewListener(MaxAdReviewListener reviewListener) {
        this.reviewListener = reviewListener;
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    /** The ad object of the network (max.network) that serves the next loads. */
    public void setNetworkAd(Object networkAd) {
        this.networkAd = networkAd;
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        final long start = System.currentTimeMillis();
        final int load;
        synchronized (loadsByUnit) {
            Integer done = loadsByUnit.get(adUnitId);
            load = done == null ? 0 : done;
            loadsByUnit.put(adUnitId, load + 1);
        }
        final int failures = Integer.parseInt(MaxAd.setting("fail", adUnitId, "0"));
        mainHandler.post(() -> {
            long latency = System.currentTimeMillis() - start;
            if (load < failures) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_FILL, "No Fill", latency));
                return;
            }
            loadedAd = new MaxAd(adUnitId, format, latency, networkAd);
            CreativeInfoManager.onAdLoaded(loadedAd);
            if (listener != null) listener.onAdLoaded(loadedAd);
        });
    }

    public void showAd() {
        final MaxAd ad = loadedAd;
        loadedAd = null;
        mainHandler.post(() -> {
            if (listener == null) return;
            if (ad == null) {
                listener.onAdDisplayFailed(new MaxAd(adUnitId, format, 0), new MaxError(-23, "Ad not ready", 0));
                return;
            }
            shownAd = ad;
            Context context = AppLovinSdk.getAppContext();
            if (context == null) {
                play();
                hide();
                return;
            }
            opening = this;
            context.startActivity(new Intent(context, MaxAdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        });
    }

    /** Drops the listeners and the loaded ad; the instance loads nothing more for them. */
    public void destroy() {
        listener = null;
        revenueListener = null;
        reviewListener = null;
        loadedAd = null;
    }

    /** The ad whose page opens now, once. */
    static MaxFullscreenAd takeOpening() {
        MaxFullscreenAd ad = opening;
        opening = null;
        return ad;
    }

    /** How long the page stays open: max.showMs milliseconds (default 0). */
    long showMillis() {
        return Long.parseLong(MaxAd.setting("showMs", adUnitId, "0"));
    }

    void play() {
        listener.onAdDisplayed(shownAd);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(shownAd);
        if (reviewListener != null) reviewListener.onCreativeIdGenerated(shownAd.getCreativeId(), shownAd);
        onShown(shownAd);
    }

    void hide() {
        listener.onAdHidden(shownAd);
    }

    /** Runs between display and hide; the rewarded ad grants its reward here. */
    protected void onShown(MaxAd ad) {
    }
}
