// Stand-in for ironSource's (an AAR) ad info, made from an impression's data.
package com.ironsource.mediationsdk.adunit.adapter.utility;

import com.ironsource.mediationsdk.impressionData.ImpressionData;

public class AdInfo {
    private final ImpressionData impressionData;

    public AdInfo(ImpressionData impressionData) {
        this.impressionData = impressionData;
    }

    public String getAuctionId() {
        return impressionData.getAuctionId();
    }

    public String getAdNetwork() {
        return impressionData.getAdNetwork();
    }

    public String getAdUnit() {
        return impressionData.getAdUnit();
    }
}
