// Stand-in for AppLovin's own loaded ad (an AAR; an interface there), which MAX holds when it serves
// its own demand. loadAd() takes what AppLovin's server answered for the ad (the creative's JSON) from
// the system property applovin.adResponse.<zoneId> (else applovin.adResponse); the engine reads it
// from the ad's fields.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinAd {
    private final String zoneId;
    private String adResponse;

    public AppLovinAd(Context context, String zoneId) {
        this.zoneId = zoneId;
    }

    public void loadAd() {
        String value = System.getProperty("applovin.adResponse." + zoneId);
        adResponse = value != null ? value : System.getProperty("applovin.adResponse");
    }
}
