// Stand-in for the Nimbus SDK's response (an AAR, not on Maven Central): the winning bid of a Nimbus
// auction, with the auction id and markup that a run gives it.
package com.adsbynimbus;

public class NimbusResponse {
    public final Bid bid;

    public NimbusResponse(Bid bid) {
        this.bid = bid;
    }

    /** The winning bid: its auction id and its creative markup. */
    public static class Bid {
        public final String auction_id;
        public final String markup;

        public Bid(String auction_id, String markup) {
            this.auction_id = auction_id;
            this.markup = markup;
        }
    }
}
