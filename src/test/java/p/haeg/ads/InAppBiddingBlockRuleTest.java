package p.haeg.ads;

import static org.junit.Assert.assertEquals;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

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
 * A Prebid banner that MAX mediated: its controller reads the winning bid's creative out of
 * Prebid's ad, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppBiddingBlockRuleTest {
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
            BannerView view = new BannerView(new BidResponse(new Bid("<div>ad</div>", creative)));
            AdNetworkParams params = params(view, AdFormat.BANNER, AdSdk.PREBID);
            PrebidWinningBidTracker extractor = new PrebidWinningBidTracker(params);
            extractor.parseAdView(new WeakReference<>(view));
            params.setMetaDataExtractor(extractor);

            AdStateResult expected = creative.startsWith("bad") ? AdStateResult.BLOCKED : AdStateResult.VERIFIED;
            assertEquals(creative, expected, new PrebidBannerAdapter2(params).getAdResult().getAdStateResult());
        }
    }
}
