// Stand-in for ironSource's IronSourceAdInstance (an AAR, not on Maven Central): the ad of one
// instance of the network. loadAd() takes the ad's response JSON, as the network would send it, from
// the system property ironsource.ad.<instanceId> (else ironsource.ad); the engine reads it from the ad's fields.
package com.ironsource.sdk;

import android.content.Context;

public class IronSourceAdInstance {
    private final String instanceId;
    private String adResponse;

    public IronSourceAdInstance(Context context, String instanceId) {
        this.instanceId = instanceId;
    }

    public void loadAd() {
        String value = System.getProperty("ironsource.ad." + instanceId);
        adResponse = value != null ? value : System.getProperty("ironsource.ad");
    }
}
