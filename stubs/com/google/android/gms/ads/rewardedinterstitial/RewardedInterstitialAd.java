// Stand-in for Google Mobile Ads' RewardedInterstitialAd (an AAR on Google's own repository): a loaded
// rewarded interstitial with the callbacks set on it and the adapter that served it; loads when asked.
package com.google.android.gms.ads.rewardedinterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAdState;

public class RewardedInterstitialAd extends FullScreenAdState {
    private final String adUnitId;

    protected RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new RewardedInterstitialAd(adUnitId)));
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
