package p.haeg.ads;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * An AdMob native ad, unified or of a custom format: the adapter factory hands it to the Google
 * native's handler, which reads the creative from the JSON the ad holds, and a block rule on that
 * creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleNativeBlockRuleTest {
    /** A custom-format ad, which holds its response JSON as the SDK's does. */
    private static final class CustomFormatAd implements NativeCustomFormatAd {
        final String response;

        CustomFormatAd(String response) {
            this.response = response;
        }
    }

    /** A unified native ad, which holds its response JSON as the custom-format one does. */
    private static final class UnifiedAd extends NativeAd {
        final String response;

        UnifiedAd(String response) {
            this.response = response;
        }

        public Image getIcon() { return null; }
        public String getAdvertiser() { return null; }
        public String getBody() { return null; }
        public String getCallToAction() { return null; }
        public String getHeadline() { return null; }
        public String getPrice() { return null; }
        public Double getStarRating() { return null; }
        public String getStore() { return null; }
        public List<Image> getImages() { return null; }
    }

    private static AdStateResult verify(Object ad) {
        MediatorExtraData extra = new MediatorExtraData(AdSdk.ADMOB, ad, AdFormat.NATIVE, "unit");
        extra.setAdNetworkSdk(AdSdk.ADMOB);
        return AdapterFactory2.INSTANCE.resolveAdapter(new AdNetworkParams(extra, new EventBus(ScopeProvider.INSTANCE.getScope())))
                .getAdapter().getAdResult().getAdStateResult();
    }

    @Test
    public void googleNativeCreativeIsCheckedAgainstTheBlockRules() throws Exception {
        AhConfigHolder.INSTANCE.getBlockListConfig().update(
                new JSONObject().put("creative_ids", new JSONArray().put("bad-native")));
        String bad = new JSONObject().put("creative_id", "bad-native").toString();
        String good = new JSONObject().put("creative_id", "good-native").toString();

        assertEquals(AdStateResult.BLOCKED, verify(new UnifiedAd(bad)));
        assertEquals(AdStateResult.BLOCKED, verify(new CustomFormatAd(bad)));
        assertEquals(AdStateResult.VERIFIED, verify(new UnifiedAd(good)));
    }
}
