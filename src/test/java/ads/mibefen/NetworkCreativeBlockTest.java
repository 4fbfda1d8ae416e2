package ads.mibefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.yandex.mobile.ads.rewarded.RewardedAd;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p.haeg.ads.AhConfigHolder;
import p.haeg.ads.ConfigManager;
import p.haeg.ads.PangleInterstitialConfig;
import p.haeg.ads.YandexRewardedConfig;

/**
 * An ad of a network that MAX mediated goes in through MibeFen; the network's adapter reads the
 * creative from the network's ad object, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCreativeBlockTest {
    private static final MaxRewardedAdListener PUBLISHER = new MaxRewardedAdListener() {
        @Override public void onUserRewarded(MaxAd ad, MaxReward reward) {}
        @Override public void onAdLoaded(MaxAd ad) {}
        @Override public void onAdDisplayed(MaxAd ad) {}
        @Override public void onAdHidden(MaxAd ad) {}
        @Override public void onAdClicked(MaxAd ad) {}
        @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
        @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
    };

    @Before
    public void start() throws Exception {
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("app-key").build(), null);
        AhConfigHolder.INSTANCE.getBlockListConfig()
                .update(new JSONObject().put("creative_ids", new JSONArray().put("network-creative-7")));
    }

    @Test
    public void pangleInterstitialIsBlockedOnTheCreativeItsAdapterReads() throws Exception {
        ConfigManager.getInstance().setConfig(AdSdk.PANGLE, AdFormat.INTERSTITIAL, new PangleInterstitialConfig(
                new JSONObject("{\"interstitial\": {\"w_b_r\": {\"md\": 2, \"key\": \"creative_id\"}}}")));
        System.setProperty("max.network.pangle-unit", "Pangle");
        MaxInterstitialAd ad = new MaxInterstitialAd("pangle-unit");
        ad.setNetworkAd(new PAGInterstitialAd("{\"creative_id\": \"network-creative-7\", \"title\": \"Play now\"}"));
        ad.setListener(MibeFen.addInterstitial(AdSdk.MAX, ad, (MaxAdListener) PUBLISHER, null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AdStateResult.BLOCKED, MibeFen.getInterstitialResult(ad).getAdStateResult());
    }

    @Test
    public void yandexRewardedAdIsBlockedOnTheCreativeItsAdapterReads() throws Exception {
        ConfigManager.getInstance().setConfig(AdSdk.YANDEX, AdFormat.REWARDED, new YandexRewardedConfig(
                new JSONObject("{\"rewarded\": {\"w_b_r\": {\"md\": 2, \"key\": \"creative_id\"}}}")));
        System.setProperty("max.network.yandex-unit", "Yandex");
        MaxRewardedAd ad = MaxRewardedAd.getInstance("yandex-unit");
        ad.setNetworkAd(new RewardedAd("{\"creative_id\": \"network-creative-7\", \"title\": \"Collect coins\"}"));
        ad.setListener(MibeFen.addRewardedAd(AdSdk.MAX, ad, PUBLISHER, null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(AdStateResult.BLOCKED, MibeFen.getRewardedResult(ad).getAdStateResult());
    }
}
