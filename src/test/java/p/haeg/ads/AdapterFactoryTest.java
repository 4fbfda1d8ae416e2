/*
 * Checks how AdapterFactory2 chooses a network controller for an ad that MAX mediated, from the
 * serving network and the format. Some cases steer the choice through configs set on the
 * ConfigManager singleton. Those tests reset the configs afterwards with update(null). Two
 * controllers are also run briefly: a Unity interstitial is released and destroyed, and a Pangle
 * banner publishes its ad on the bus once loaded.
 */
package p.haeg.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.yandex.mobile.ads.banner.BannerAdView;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The adapter factory picks the controller of a MAX ad by the network that served it and the ad's
 * format, and has none for a network and format that no adapter serves.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterFactoryTest {
    /**
     * A plain Object as the ad, so only the network and the format can steer the choice.
     */
    private static AdNetworkParams params(AdSdk network, AdFormat format) {
        MediatorExtraData extra = new MediatorExtraData(AdSdk.MAX, new Object(), format, "unit");
        extra.setAdNetworkSdk(network);
        return new AdNetworkParams(extra, new EventBus(ScopeProvider.INSTANCE.getScope()));
    }

    private static BaseAdNetworkController resolve(AdSdk network, AdFormat format) {
        return AdapterFactory2.INSTANCE.resolveAdapter(params(network, format));
    }

    @Test
    public void picksTheAdapterByNetworkAndFormat() {
        assertTrue(resolve(AdSdk.PANGLE, AdFormat.INTERSTITIAL) instanceof PangleInterstitialAdapter);
        assertTrue(resolve(AdSdk.YANDEX, AdFormat.REWARDED) instanceof YandexRewardedAdNetwork);
        assertTrue(resolve(AdSdk.YANDEX, AdFormat.BANNER) instanceof YandexBannerAdNetwork);
        // The format's own factory, so that no UAN report of the missing adapter outlives the test.
        assertNull(AdapterFactory2.INSTANCE.createRewardedAdapter(params(AdSdk.AMAZON, AdFormat.REWARDED)));
        assertNull(AdapterFactory2.INSTANCE.createInterstitialAdapter(params(AdSdk.MESON, AdFormat.INTERSTITIAL)));
    }

    /** A Unity interstitial without an extractor in its params is built, verified and destroyed. */
    @Test
    public void buildsAndDestroysAUnityInterstitialWithoutExtractor() {
        // The cast holds only if the factory picked UnityInterstitialAdapter for UNITY and
        // INTERSTITIAL.
        UnityInterstitialAdapter unity = (UnityInterstitialAdapter) resolve(AdSdk.UNITY, AdFormat.INTERSTITIAL);
        // With no extractor in the params, no creative id is read.
        assertNull(unity.adapter.getCreativeId());
        unity.adapter.release();
        unity.destroy();
    }

    /** A Yandex banner view that holds the ad's native JSON in a field. */
    static class YandexBanner extends BannerAdView {
        final String nativeJson;

        YandexBanner(String nativeJson) {
            super(RuntimeEnvironment.getApplication());
            this.nativeJson = nativeJson;
        }
    }

    @Test
    public void yandexBannerWithATitleWithoutValueOrPlainHtmlMediaGetsTheNativeController() throws Exception {
        // s_data looks for the key "native" and h_data for "<html". Neither ad below matches the
        // second: one has a title without a value, and the other has a plain div as its media
        // HTML.
        ConfigManager.getInstance().setConfig(AdSdk.YANDEX, AdFormat.BANNER, new YandexBannerConfig(new JSONObject(
                "{\"banner\": {\"s_data\": {\"key\": \"native\", \"md\": 1}, \"h_data\": {\"key\": \"<html\", \"md\": 1}}}")));
        for (String ad : new String[] {
                "{\"native\": {\"ads\": [{\"assets\": [{\"name\": \"title\"}]}]}}",
                "{\"native\": {\"ads\": [{\"assets\": [{\"name\": \"media\", \"value\": {\"media\": {\"html\": \"<div>Play</div>\"}}}]}]}}"}) {
            AdNetworkParams params = params(AdSdk.YANDEX, AdFormat.BANNER);
            // The JSON sits in the view's nativeJson field, where the factory's check looks for
            // it.
            params.setAdObject(new YandexBanner(ad));
            assertTrue(AdapterFactory2.INSTANCE.resolveAdapter(params) instanceof YandexBannerAdNetwork);
        }
        ConfigManager.getInstance().update(null);
    }

    @Test
    public void pangleBannerHandsItsAdToThePlayerWhenLoaded() throws Exception {
        // An empty banner section, enough for the factory to build the Pangle banner controller.
        ConfigManager.getInstance().setConfig(AdSdk.PANGLE, AdFormat.BANNER, new PangleBannerConfig(new JSONObject("{\"banner\": {}}")));
        AdNetworkParams params = params(AdSdk.PANGLE, AdFormat.BANNER);
        PAGBannerAd ad = new PAGBannerAd(new View(RuntimeEnvironment.getApplication()));
        params.setAdObject(ad);
        LinkedBlockingQueue<Object> playerData = new LinkedBlockingQueue<>();
        // Subscribed before the controller exists, so the player-data event can't be posted before
        // anyone listens.
        params.getEventBus().subscribe(AdEventType.ON_AD_PLAYER_DATA_READY, data -> {
            playerData.add(data);
            return Unit.INSTANCE;
        });
        PangleBannerAdapter pangle = (PangleBannerAdapter) AdapterFactory2.INSTANCE.resolveAdapter(params);
        // Calls the load callback directly instead of through the Pangle SDK.
        pangle.onAdLoaded(ad);
        // Waits up to 2 seconds; a null result means the ad was never handed over, and the
        // assertion fails.
        assertEquals(ad, playerData.poll(2, TimeUnit.SECONDS));
        pangle.destroy();
        ConfigManager.getInstance().update(null);
    }
}
