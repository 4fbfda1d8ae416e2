/*
 * Checks that MibeFen blocks MAX-mediated Pangle interstitial and Yandex rewarded ads by the
 * creative id on the network's own ad object. Each test registers with ConfigManager a config for
 * one SDK and format whose w_b_r entry points at the creative_id key. It then sets a max.network
 * property so the MAX unit reports that network, attaches a network ad whose JSON carries
 * network-creative-7, and loads it through EngineRig. That creative is the one named in the start
 * call, and both tests expect it to come back BLOCKED.
 */
package ads.mibefen;

import static org.junit.Assert.assertEquals;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.EngineRig;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.yandex.mobile.ads.rewarded.RewardedAd;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import p.haeg.ads.ConfigManager;
import p.haeg.ads.PangleInterstitialConfig;
import p.haeg.ads.YandexRewardedConfig;

/**
 * An ad of a network that MAX mediated goes in through MibeFen; the network's adapter reads the
 * creative from the network's ad object, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkCreativeBlockTest {
    @Before
    public void start() throws Exception {
        EngineRig.start("{}", "network-creative-7");
    }

    @Test
    public void pangleInterstitialIsBlockedOnTheCreativeItsAdapterReads() throws Exception {
        ConfigManager.getInstance().setConfig(AdSdk.PANGLE, AdFormat.INTERSTITIAL, new PangleInterstitialConfig(
                new JSONObject("{\"interstitial\": {\"w_b_r\": {\"md\": 2, \"key\": \"creative_id\"}}}")));
        System.setProperty("max.network.pangle-unit", "Pangle");
        MaxInterstitialAd ad = new MaxInterstitialAd("pangle-unit");
        ad.setNetworkAd(new PAGInterstitialAd("{\"creative_id\": \"network-creative-7\", \"title\": \"Play now\"}"));

        assertEquals(AdStateResult.BLOCKED, EngineRig.loadInterstitial(ad));
    }

    @Test
    public void yandexRewardedAdIsBlockedOnTheCreativeItsAdapterReads() throws Exception {
        ConfigManager.getInstance().setConfig(AdSdk.YANDEX, AdFormat.REWARDED, new YandexRewardedConfig(
                new JSONObject("{\"rewarded\": {\"w_b_r\": {\"md\": 2, \"key\": \"creative_id\"}}}")));
        System.setProperty("max.network.yandex-unit", "Yandex");
        // loadRewarded takes only the unit name, so the network ad is set on the instance that
        // getInstance gives for that unit.
        MaxRewardedAd.getInstance("yandex-unit").setNetworkAd(
                new RewardedAd("{\"creative_id\": \"network-creative-7\", \"title\": \"Collect coins\"}"));

        assertEquals(AdStateResult.BLOCKED, EngineRig.loadRewarded("yandex-unit"));
    }
}
