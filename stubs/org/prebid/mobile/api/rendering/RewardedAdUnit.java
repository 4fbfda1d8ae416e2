// Stand-in for Prebid Mobile's RewardedAdUnit (an AAR, not on Maven Central): a rewarded ad unit and the bid
// response it was loaded with.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

public class RewardedAdUnit {
    private final BidResponse bidResponse;

    public RewardedAdUnit(BidResponse bidResponse) {
        this.bidResponse = bidResponse;
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }
}
