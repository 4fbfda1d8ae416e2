// Stand-in for the ad that Unity Ads (an AAR, not on Maven Central) keeps for a loaded placement; the
// SDK holds it internally and the engine reaches it only through its fields. loadAd() takes the ad's
// payload text, as the network would send it, from the system property unity.ad.<placementId> (else
// unity.ad).
package com.unity3d.ads;

import android.content.Context;

public class UnityAdsAd {
    private final String placementId;
    private String adPayload;

    public UnityAdsAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        String value = System.getProperty("unity.ad." + placementId);
        adPayload = value != null ? value : System.getProperty("unity.ad");
    }
}
