// Stand-in for Vungle's (Liftoff Monetize, an AAR) interstitial of a placement. loadAd() takes the
// ad's markup, as the network would send it (JSON whose "adunit" is the gzipped, Base64 ad unit), from
// the system property vungle.ad.<placementId> (else vungle.ad); the engine reads it from the ad's fields.
package com.vungle.ads;

import android.content.Context;

public class InterstitialAd {
    private final String placementId;
    private String adMarkup;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        String value = System.getProperty("vungle.ad." + placementId);
        adMarkup = value != null ? value : System.getProperty("vungle.ad");
    }
}
