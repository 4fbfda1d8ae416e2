// Stand-in for BidMachine's (an AAR) rewarded ad of a placement; loading is BidMachineAd's.
package io.bidmachine.rewarded;

import android.content.Context;

import io.bidmachine.BidMachineAd;

public class RewardedAd extends BidMachineAd {
    public RewardedAd(Context context, String placementId) {
        super(placementId);
    }
}
