// Stand-in for Prebid Mobile's BidResponse (an AAR, not on Maven Central): the answer to a bid request,
// with the bid that won.
package org.prebid.mobile.rendering.bidding.data.bid;

public class BidResponse {
    private final Bid winningBid;

    public BidResponse(Bid winningBid) {
        this.winningBid = winningBid;
    }

    public Bid getWinningBid() {
        return winningBid;
    }
}
