// Stand-in for Amazon Publisher Services' DTBAdResponse (an AAR, not on Maven Central): a bid response
// that in-app bidding hands over, with the values that a run gives it: the creative id, the bid id
// and the rendering bundle (which carries "bid_identifier").
package com.amazon.device.ads;

import android.os.Bundle;

public class DTBAdResponse {
    private final String crid;
    private final String bidId;
    private final Bundle renderingBundle;

    public DTBAdResponse() {
        this(null, null, null);
    }

    public DTBAdResponse(String crid, String bidId, Bundle renderingBundle) {
        this.crid = crid;
        this.bidId = bidId;
        this.renderingBundle = renderingBundle;
    }

    public String getCrid() {
        return crid;
    }

    public String getBidId() {
        return bidId;
    }

    public Bundle getRenderingBundle() {
        return renderingBundle;
    }
}
