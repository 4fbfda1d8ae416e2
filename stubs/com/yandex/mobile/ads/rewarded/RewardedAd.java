// Stand-in for Yandex Mobile Ads' (an AAR) rewarded ad: its material (the ad's JSON, as a run gives
// it), which the project's code reads by reflection.
package com.yandex.mobile.ads.rewarded;

public class RewardedAd {
    private final String material;

    public RewardedAd(String material) {
        this.material = material;
    }
}
