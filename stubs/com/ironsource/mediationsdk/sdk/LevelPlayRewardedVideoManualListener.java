// Stand-in for ironSource's (an AAR) manual-load rewarded video listener.
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.model.Placement;

public interface LevelPlayRewardedVideoManualListener {
    void onAdRewarded(Placement placement, AdInfo adInfo);
}
