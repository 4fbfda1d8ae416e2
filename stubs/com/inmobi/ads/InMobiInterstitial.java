// Stand-in for InMobi's InMobiInterstitial (an AAR, not on Maven Central): an interstitial of a
// placement. loadAd() takes the ad's response JSON, as the network would send it, from the system
// property inmobi.ad.<placementId> (else inmobi.ad); the engine reads it from the ad's fields.
package com.inmobi.ads;

import android.content.Context;

public class InMobiInterstitial {
    private final String placementId;
    private String adResponse;

    public InMobiInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        String value = System.getProperty("inmobi.ad." + placementId);
        adResponse = value != null ? value : System.getProperty("inmobi.ad");
    }
}
