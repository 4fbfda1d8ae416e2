// Stand-in for ironSource's (an AAR) SDK entry point: its ad units and rewarded placements.
package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.model.Placement;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private IronSource() {
    }

    public static Placement getRewardedVideoPlacementInfo(String placementName) {
        return new Placement();
    }
}
