// Stand-in for the Nimbus SDK's response (an AAR, not on Maven Central): the winning bid of a Nimbus
// auction, with the auction id that a run gives it.
package com.adsbynimbus;

public class NimbusResponse {
    public final Bid bid;

    public NimbusResponse(Bid bid) {
        this.bid = bid;
    }

    /** The winning bid and the id of its auction. */
    public static class Bid {
        public final String auction_id;

        public Bid(String auction_id) {
            this.auction_id = auction_id;
        }
    }
}
