// Stand-in for Yandex Mobile Ads' (an AAR) rewarded ad: its material (the ad's JSON, as a run gives
// it), which the project's code reads by reflection. Built for an ad unit, loadAd() takes the
// material, as the network would send it, from the system property yandex.ad.<adUnitId> (else
// yandex.ad).
package com.yandex.mobile.ads.rewarded;

import android.content.Context;

public class RewardedAd {
    private final String adUnitId;
    private String material;

    public RewardedAd(String material) {
        this.adUnitId = null;
        this.material = material;
    }

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        String value = System.getProperty("yandex.ad." + adUnitId);
        material = value != null ? value : System.getProperty("yandex.ad");
    }
}
