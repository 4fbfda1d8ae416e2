package p.haeg.ads;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The adapter factory picks the controller of a MAX ad by the network that served it and the ad's
 * format, and has none for a network and format that no adapter serves.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterFactoryTest {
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
        UnityInterstitialAdapter unity = (UnityInterstitialAdapter) resolve(AdSdk.UNITY, AdFormat.INTERSTITIAL);
        assertNull(unity.adapter.getCreativeId());
        unity.adapter.release();
        unity.destroy();
    }
}
