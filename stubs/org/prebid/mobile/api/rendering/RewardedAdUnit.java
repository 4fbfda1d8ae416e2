// Stand-in for Prebid Mobile's RewardedAdUnit (an AAR, not on Maven Central): a rewarded ad unit and the bid
// response it was loaded with. Built for a config id and loaded (as Prebid's MAX adapter does for a MAX
// rewarded ad of network "Prebid"), it keeps the bid response text that Prebid Server answered in its
// network task: the system property prebid.ad.<configId> (else prebid.ad).
package org.prebid.mobile.api.rendering;

import android.content.Context;

import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.prebid.mobile.rendering.networking.BaseNetworkTask;

public class RewardedAdUnit {
    private final BidResponse bidResponse;
    private final String configId;
    private BaseNetworkTask networkTask;

    public RewardedAdUnit(BidResponse bidResponse) {
        this.bidResponse = bidResponse;
        this.configId = null;
    }

    public RewardedAdUnit(Context context, String configId) {
        this.bidResponse = null;
        this.configId = configId;
    }

    public void loadAd() {
        String response = System.getProperty("prebid.ad." + configId, System.getProperty("prebid.ad"));
        networkTask = response != null ? new BaseNetworkTask(response) : null;
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }
}
