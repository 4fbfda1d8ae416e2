// Stand-in for Prebid Mobile's BannerView (an AAR, not on Maven Central): a banner view and the bid
// response it was loaded with.
package org.prebid.mobile.api.rendering;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

public class BannerView {
    private final BidResponse bidResponse;

    public BannerView(BidResponse bidResponse) {
        this.bidResponse = bidResponse;
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }
}
