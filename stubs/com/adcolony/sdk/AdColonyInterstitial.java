// Stand-in for AdColony's AdColonyInterstitial (an AAR), the SDK's loaded full-screen ad of a zone,
// interstitial or rewarded. loadAd() takes the ad's JSON, as the network would send it, from the
// system property adcolony.ad.<zoneId> (else adcolony.ad); the engine reads it from the ad's fields.
package com.adcolony.sdk;

import android.content.Context;

public class AdColonyInterstitial {
    private final String zoneId;
    private String adJson;

    public AdColonyInterstitial(Context context, String zoneId) {
        this.zoneId = zoneId;
    }

    public void loadAd() {
        String value = System.getProperty("adcolony.ad." + zoneId);
        adJson = value != null ? value : System.getProperty("adcolony.ad");
    }
}
