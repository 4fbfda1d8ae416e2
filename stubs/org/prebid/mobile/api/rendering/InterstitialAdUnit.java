// Stand-in for Prebid Mobile's InterstitialAdUnit (an AAR, not on Maven Central): an interstitial ad unit and the bid
// response it was loaded with. Built for a config id and loaded (as Prebid's MAX adapter does for a MAX
// interstitial of network "Prebid"), it reads the bid response that Prebid Server answered, the system
// property prebid.ad.<configId> (else prebid.ad), and keeps its winning bid: the bid whose targeting
// (ext.prebid.targeting) holds hb_pb, hb_bidder and hb_size.
package org.prebid.mobile.api.rendering;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;

public class InterstitialAdUnit {
    private BidResponse bidResponse;
    private final String configId;

    public InterstitialAdUnit(BidResponse bidResponse) {
        this.bidResponse = bidResponse;
        this.configId = null;
    }

    public InterstitialAdUnit(Context context, String configId) {
        this.configId = configId;
    }

    public void loadAd() throws JSONException {
        String response = System.getProperty("prebid.ad." + configId, System.getProperty("prebid.ad"));
        JSONArray seatBids = response != null ? new JSONObject(response).optJSONArray("seatbid") : null;
        for (int i = 0; seatBids != null && i < seatBids.length(); i++) {
            JSONArray bids = seatBids.getJSONObject(i).getJSONArray("bid");
            for (int j = 0; j < bids.length(); j++) {
                JSONObject bid = bids.getJSONObject(j);
                JSONObject ext = bid.optJSONObject("ext"), prebid = ext != null ? ext.optJSONObject("prebid") : null;
                JSONObject targeting = prebid != null ? prebid.optJSONObject("targeting") : null;
                if (targeting != null && targeting.has("hb_pb") && targeting.has("hb_bidder") && targeting.has("hb_size")) {
                    bidResponse = new BidResponse(new Bid(bid.optString("adm"), bid.optString("crid")));
                    return;
                }
            }
        }
    }

    public BidResponse getBidResponse() {
        return bidResponse;
    }
}
