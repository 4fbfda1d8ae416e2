// Stand-in for LevelPlay's (an AAR) interstitial ad: its ad unit id.
package com.unity3d.mediation.interstitial;

public class LevelPlayInterstitialAd {
    private final String adUnitId;

    public LevelPlayInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
