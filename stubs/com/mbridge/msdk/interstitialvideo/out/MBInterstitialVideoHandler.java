// Stand-in for Mintegral's (an AAR) interstitial video handler of a placement. loadAd() (the SDK's
// load()) takes the ad's campaign JSON, as the network would send it, from the system property
// mintegral.ad.<placementId> (else mintegral.ad); the engine reads it from the handler's fields.
package com.mbridge.msdk.interstitialvideo.out;

import android.content.Context;

public class MBInterstitialVideoHandler {
    private final String placementId;
    private String campaign;

    public MBInterstitialVideoHandler(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        String value = System.getProperty("mintegral.ad." + placementId);
        campaign = value != null ? value : System.getProperty("mintegral.ad");
    }
}
