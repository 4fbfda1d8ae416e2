// Stand-in for LevelPlay's (an AAR) ad info: the network and instance that serve the ad.
package com.unity3d.mediation;

public class LevelPlayAdInfo {
    private final String adNetwork;
    private final String instanceId;

    public LevelPlayAdInfo(String adNetwork, String instanceId) {
        this.adNetwork = adNetwork;
        this.instanceId = instanceId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
