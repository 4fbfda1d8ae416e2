// Stand-in for Chartboost's Rewarded (an AAR, not on Maven Central): a rewarded ad of a location.
// loadAd() (the SDK's cache()) takes the ad's response JSON, as the network would send it, from the
// system property chartboost.ad.<location> (else chartboost.ad); the engine reads it from the ad's fields.
package com.chartboost.sdk.ads;

import android.content.Context;

public class Rewarded {
    private final String location;
    private String adResponse;

    public Rewarded(Context context, String location) {
        this.location = location;
    }

    public void loadAd() {
        String value = System.getProperty("chartboost.ad." + location);
        adResponse = value != null ? value : System.getProperty("chartboost.ad");
    }
}
