// Stand-in for LevelPlay's (an AAR) interstitial ad: its ad unit id; loads when asked and tells its
// listener on the main looper, with the network named by the setting levelplay.network (the
// network's own ad, which a run can hand it, stays inside it as in the SDK).
package com.unity3d.mediation.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.unity3d.mediation.LevelPlayAdInfo;

public class LevelPlayInterstitialAd {
    private final String adUnitId;
    private LevelPlayInterstitialAdListener listener;
    private Object networkAd;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setListener(LevelPlayInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setNetworkAd(Object networkAd) {
        this.networkAd = networkAd;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(
                new LevelPlayAdInfo(System.getProperty("levelplay.network", "ironSource"), adUnitId)));
    }
}
