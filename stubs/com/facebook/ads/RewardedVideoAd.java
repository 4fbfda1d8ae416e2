// Stand-in for Meta Audience Network's RewardedVideoAd (an AAR, not on Maven Central): a rewarded video
// of a placement. loadAd() takes the ad's response JSON, as the network would send it, from the system
// property facebook.ad.<placementId> (else facebook.ad); the engine reads it from the ad's fields.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd {
    private final String placementId;
    private String adResponse;

    public RewardedVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        String value = System.getProperty("facebook.ad." + placementId);
        adResponse = value != null ? value : System.getProperty("facebook.ad");
    }
}
