// Stand-in for Prebid Mobile's Bid (an AAR, not on Maven Central): one bid with its markup and
// creative id.
package org.prebid.mobile.rendering.bidding.data.bid;

public class Bid {
    private final String adm;
    private final String crid;

    public Bid(String adm, String crid) {
        this.adm = adm;
        this.crid = crid;
    }

    public String getAdm() {
        return adm;
    }

    public String getCrid() {
        return crid;
    }
}
