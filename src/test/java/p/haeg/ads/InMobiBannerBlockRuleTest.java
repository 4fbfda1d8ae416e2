package p.haeg.ads;

import static org.junit.Assert.assertEquals;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An InMobi banner that MAX mediated: the adapter factory hands it to InMobi's controller, which
 * reads the banner's JSON out of MAX's ad markup through AdNetworkAdapterFactory, and a block rule
 * on its creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class InMobiBannerBlockRuleTest {
    /** MAX's ad, which carries the network's markup as MAX's getAdValue("ad_markup") does. */
    public static final class MaxAdHolder {
        private final String markup;

        MaxAdHolder(String markup) {
            this.markup = markup;
        }

        public String getAdValue(String key) {
            return "ad_markup".equals(key) ? markup : null;
        }
    }

    @Test
    public void inMobiBannerCreativeIsCheckedAgainstTheBlockRules() throws Exception {
        AhConfigHolder.INSTANCE.getBlockListConfig().update(
                new JSONObject().put("creative_ids", new JSONArray().put("bad-inmobi")));
        ConfigManager.getInstance().update(new JSONObject().put("INMOBI", new JSONObject()
                .put("banner", new JSONObject().put("w_b_r", new JSONObject().put("key", "creative_id").put("jsonMD", 1)))));
        for (String creative : new String[] {"bad-inmobi", "good-inmobi"}) {
            String markup = new JSONObject().put("creative_id", creative).put("pubContent", "<div>ad</div>").toString();
            MediatorExtraData extra = new MediatorExtraData(AdSdk.MAX, new MaxAdHolder(markup), AdFormat.BANNER, "unit");
            extra.setAdNetworkSdk(AdSdk.INMOBI);
            BaseAdNetworkController controller = AdapterFactory2.INSTANCE.resolveAdapter(
                    new AdNetworkParams(extra, new EventBus(ScopeProvider.INSTANCE.getScope())));

            AdStateResult expected = creative.startsWith("bad") ? AdStateResult.BLOCKED : AdStateResult.VERIFIED;
            assertEquals(creative, expected, controller.getAdapter().getAdResult().getAdStateResult());
        }
        ConfigManager.getInstance().update(null);
    }
}
