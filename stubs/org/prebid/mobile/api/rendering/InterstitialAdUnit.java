// Stand-in for Prebid Mobile's InterstitialAdUnit (an AAR, not on Maven Central): an interstitial ad unit and the bid
// response it was loaded with.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

public class InterstitialAdUnit {
    private final BidResponse bidResponse;

    public InterstitialAdUnit(BidResponse bidResponse) {
        this.bidResponse = bidResponse;
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }
}
