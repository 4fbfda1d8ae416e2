// Stand-in for Google Mobile Ads' InterstitialAd (an AAR on Google's own repository): loads when
// asked and, when shown, reports shown, its paid event and dismissed on the main looper.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenAdState;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;

public class InterstitialAd extends FullScreenAdState {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String adUnitId;

    protected InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // Always succeeds; the real SDK fetches an ad and can fail.
        MAIN.post(() -> callback.onAdLoaded(new InterstitialAd(adUnitId)));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void show(Activity activity) {
        // Shows nothing and dismisses at once, unlike the SDK.
        MAIN.post(() -> {
            FullScreenContentCallback callback = getFullScreenContentCallback();
            OnPaidEventListener paidListener = getOnPaidEventListener();
            if (callback != null) callback.onAdShowedFullScreenContent();
            if (paidListener != null) paidListener.onPaidEvent(AdValue.fromSettings());
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
