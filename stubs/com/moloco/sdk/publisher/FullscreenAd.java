// Stand-in for the Moloco SDK's (an AAR) full-screen ad, the base of its interstitial and rewarded ads:
// an ad of a placement. loadAd() takes the ad's response JSON, as the network would send it, from the
// system property moloco.ad.<placementId> (else moloco.ad); the engine reads it from the ad's fields.
package com.moloco.sdk.publisher;

public abstract class FullscreenAd {
    private final String placementId;
    private String adResponse;

    protected FullscreenAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        String value = System.getProperty("moloco.ad." + placementId);
        adResponse = value != null ? value : System.getProperty("moloco.ad");
    }
}
