// Stand-in for DT Exchange (Fyber) InneractiveAdSpot (an AAR, not on Maven Central): the ad spot that the SDK
// keeps for a loaded placement; the engine reaches it only through its fields. It holds the spot's response,
// as the network would send it, from the system property fyber.ad.<spotId> (else fyber.ad).
package com.fyber.inneractive.sdk.external;

public class InneractiveAdSpot {
    private final String spotId;
    private final String response;

    public InneractiveAdSpot(String spotId) {
        this.spotId = spotId;
        String value = System.getProperty("fyber.ad." + spotId);
        response = value != null ? value : System.getProperty("fyber.ad");
    }
}
