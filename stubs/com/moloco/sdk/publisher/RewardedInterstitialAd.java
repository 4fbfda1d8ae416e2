// Stand-in for the Moloco SDK's (an AAR) rewarded ad: a full-screen ad of a placement. loadAd()
// takes the ad's response JSON, as the network would send it, from the system property
// moloco.ad.<placementId> (else moloco.ad); the engine reads it from the ad's fields.
package com.moloco.sdk.publisher;

import android.content.Context;

public class RewardedInterstitialAd implements FullscreenAd {
    private final String placementId;
    private String adResponse;

    public RewardedInterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        String value = System.getProperty("moloco.ad." + placementId);
        adResponse = value != null ? value : System.getProperty("moloco.ad");
    }
}
