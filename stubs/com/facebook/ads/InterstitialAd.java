// Stand-in for Meta Audience Network's InterstitialAd (an AAR, not on Maven Central): an interstitial
// of a placement. loadAd() takes the ad's response JSON, as the network would send it, from the system
// property facebook.ad.<placementId> (else facebook.ad); the engine reads it from the ad's fields.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    private final String placementId;
    private String adResponse;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        String value = System.getProperty("facebook.ad." + placementId);
        adResponse = value != null ? value : System.getProperty("facebook.ad");
    }

    public String getPlacementId() {
        return placementId;
    }
}
