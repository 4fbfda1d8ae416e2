/*
 * Sets block rules on the shared AhConfigHolder list and checks, per creative, the state that each
 * network's controller reports. Prebid's creative comes from a winning-bid extractor parsed from a
 * BannerView and set on the params. A second test checks which bid AdViewTracker takes from a raw
 * bid response. Amazon's creative comes from a DTBAdResponse held in MAX's ad, after an Amazon
 * banner config is set.
 */
package p.haeg.ads;

import static org.junit.Assert.assertEquals;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import android.os.Bundle;

import com.amazon.device.ads.DTBAdResponse;
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.prebid.mobile.api.rendering.BannerView;
import org.prebid.mobile.rendering.bidding.data.bid.Bid;
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

/**
 * Prebid and Amazon banners that MAX mediated: each network's controller reads the creative out of
 * the network's own ad (Prebid's winning bid, Amazon's bid response inside MAX's ad), and a block
 * rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBiddingBlockRuleTest {
    /**
     * MAX is always the mediator; the ad object and the serving network vary per test.
     */
    private static AdNetworkParams params(Object ad, AdFormat format, AdSdk network) {
        MediatorExtraData extra = new MediatorExtraData(AdSdk.MAX, ad, format, "unit");
        extra.setAdNetworkSdk(network);
        return new AdNetworkParams(extra, new EventBus(ScopeProvider.INSTANCE.getScope()));
    }

    @Test
    public void prebidWinningBidCreativeIsCheckedAgainstTheBlockRules() throws Exception {
        AhConfigHolder.INSTANCE.getBlockListConfig().update(
                new JSONObject().put("creative_ids", new JSONArray().put("bad-prebid")));
        for (String creative : new String[] {"bad-prebid", "good-prebid"}) {
            // The Bid carries the markup and the creative id the block rule is checked against.
            BannerView view = new BannerView(new BidResponse(new Bid("<div>ad</div>", creative)));
            AdNetworkParams params = params(view, AdFormat.BANNER, AdSdk.PREBID);
            PrebidWinningBidTracker extractor = new PrebidWinningBidTracker(params);
            // The view is parsed before the extractor goes on the params, so the adapter finds the
            // winning bid already read.
            extractor.parseAdView(new WeakReference<>(view));
            params.setMetaDataExtractor(extractor);

            // Creatives starting with "bad" are the blocked ones: "bad-prebid" expects BLOCKED and
            // "good-prebid" expects VERIFIED.
            AdStateResult expected = creative.startsWith("bad") ? AdStateResult.BLOCKED : AdStateResult.VERIFIED;
            // The creative id is the failure message, so a failing assertion names the case.
            assertEquals(creative, expected, new PrebidBannerAdapter2(params).getAdResult().getAdStateResult());
        }
    }

    /** A bid without targeting ids in the ad's bid response is passed over for the valid bid. */
    @Test
    public void prebidBidResponseCreativeIsTheValidBids() throws Exception {
        // bare has an empty targeting object, with none of the three hb_ keys that valid has.
        JSONObject bare = new JSONObject().put("crid", "bare").put("ext", new JSONObject()
                .put("prebid", new JSONObject().put("targeting", new JSONObject())));
        JSONObject valid = new JSONObject().put("crid", "valid").put("ext", new JSONObject()
                .put("prebid", new JSONObject().put("targeting", new JSONObject()
                        .put("hb_pb", "1.00").put("hb_bidder", "bidder").put("hb_cache_id", "cache"))));
        // bare comes first in the seatbid's bid array, so picking "valid" shows the first bid is
        // skipped, not taken.
        String response = new JSONObject().put("seatbid", new JSONArray()
                .put(new JSONObject().put("bid", new JSONArray().put(bare).put(valid)))).toString();
        AdViewTracker tracker = new AdViewTracker(params(response, AdFormat.BANNER, AdSdk.PREBID));
        // The response string itself serves as the parsed ad view.
        tracker.parseAdView(new WeakReference<>(response));
        assertEquals("valid", tracker.getCreativeId());
    }

    /** MAX's ad, which holds the network's own ad as MAX's adapter does. */
    private static final class MaxAdHolder {
        final Object networkAd;

        MaxAdHolder(Object networkAd) {
            this.networkAd = networkAd;
        }
    }

    @Test
    public void amazonBidResponseCreativeIsCheckedAgainstTheBlockRules() throws Exception {
        AhConfigHolder.INSTANCE.getBlockListConfig().update(
                new JSONObject().put("creative_ids", new JSONArray().put("bad-amazon")));
        // Default details and a null second argument, enough for AmazonAdapter to build its banner
        // controller.
        ConfigManager.getInstance().setConfig(AdSdk.AMAZON, AdFormat.BANNER,
                new AmazonBannerConfig(new RefGenericConfigAdNetworksDetails(), null));
        for (String creative : new String[] {"bad-amazon", "good-amazon"}) {
            // The response holds the creative, a bid id derived from it ("bid-bad-amazon"), and an
            // empty Bundle.
            DTBAdResponse response = new DTBAdResponse(creative, "bid-" + creative, new Bundle());
            AdNetworkParams params = params(new MaxAdHolder(response), AdFormat.BANNER, AdSdk.AMAZON);

            AdStateResult expected = creative.startsWith("bad") ? AdStateResult.BLOCKED : AdStateResult.VERIFIED;
            assertEquals(creative, expected, new AmazonAdapter(params).getAdapter().getAdResult().getAdStateResult());
        }
    }
}
