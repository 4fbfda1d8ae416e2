// Stand-in for BidMachine's BidMachineAd (an AAR, not on Maven Central): the base of BidMachine's ads,
// an ad of a placement. loadAd() takes the ad's response JSON, as the network would send it, from the
// system property bidmachine.ad.<placementId> (else bidmachine.ad); the engine reads it from the ad's fields.
package io.bidmachine;

public abstract class BidMachineAd {
    private final String placementId;
    private String adResponse;

    protected BidMachineAd(String placementId) {
        this.placementId = placementId;
    }

    public void loadAd() {
        String value = System.getProperty("bidmachine.ad." + placementId);
        adResponse = value != null ? value : System.getProperty("bidmachine.ad");
    }
}
