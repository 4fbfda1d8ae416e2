/*
 * Registers publisher listeners through MibeFen, or through YandexBannerMediatorHandler, and calls
 * the wrapping listener it hands back as the network would. Pangle interstitial and rewarded loads
 * must reach the publisher exactly once, then report BLOCKED for pangle-creative-1 and VERIFIED
 * for pangle-creative-2. Yandex load failures must reach the publisher's listeners, in order. A
 * Yandex banner must be analyzed under the unit id passed to its params. EngineRig starts the
 * engine before each test, and loaded collects what the publisher heard.
 */
package p.haeg.ads;

import static org.junit.Assert.assertEquals;
import static p.haeg.ads.AbnormalAdsTest.until;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.EngineRig;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.AHAnalyze;
import com.mibefen.sdk.engine.listeners.AdAnalyzedInfo;
import com.mibefen.sdk.engine.listeners.AdIncidentInfo;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pangle as the mediator: MibeFen hands back its controller's load listener, which verifies each ad
 * that Pangle loads (the creative read from the ad's material) before the publisher hears of it.
 */
@RunWith(RobolectricTestRunner.class)
public class MediatorControllerTest {
    /**
     * Ad material with a creative_id placeholder, the key the w_b_r config below reads.
     */
    private static final String AD = "{\"creative_id\": \"%s\", \"title\": \"Play now\"}";
    /**
     * JUnit builds a new instance per test, so this list starts empty in each one.
     */
    private final List<Object> loaded = new ArrayList<>();

    @Before
    public void start() throws Exception {
        // The tests below expect pangle-creative-1 to be blocked and pangle-creative-2 verified
        // after this start.
        EngineRig.start("{}", "pangle-creative-1");
        // w_b_r reads creative_id with md 2, set as the Pangle interstitial config.
        JSONObject details = new JSONObject("{\"w_b_r\": {\"md\": 2, \"key\": \"creative_id\"}}");
        ConfigManager.getInstance().setConfig(AdSdk.PANGLE, AdFormat.INTERSTITIAL,
                new PangleInterstitialConfig(new JSONObject().put("interstitial", details)));
    }

    /** Pangle loads the ad (its placement named in the ad's extra info) and calls the listener. */
    private AdStateResult loaded(Object ad, Map<String, Object> extraInfo, Runnable load) throws Exception {
        // The placement is written into the ad's extra info before loading, matching the placement
        // the interstitial was registered under.
        extraInfo.put("tag_id", "pangle-placement");
        load.run();
        // Waits on the imported until, up to about 30 s, for the publisher's listener to receive
        // this very ad.
        until(() -> loaded.contains(ad));
        // Exactly this ad, once, so the wrapper neither drops nor repeats the callback.
        assertEquals(List.of(ad), loaded);
        // Cleared, so the next call on the same test sees only its own ad.
        loaded.clear();
        // The result lookup depends on the ad's type: rewarded ads use getRewardedResult, and
        // others getInterstitialResult.
        return ad instanceof PAGRewardedAd ? MibeFen.getRewardedResult(ad).getAdStateResult()
                : MibeFen.getInterstitialResult(ad).getAdStateResult();
    }

    @Test
    public void pangleInterstitialIsBlockedOnItsCreativeAndVerifiedOtherwise() throws Exception {
        // The returned listener wraps the publisher's, and Pangle's load callbacks go to it.
        PAGInterstitialAdLoadListener listener = MibeFen.addInterstitial(AdSdk.PANGLE, "pangle-placement",
                new PAGInterstitialAdLoadListener() {
                    @Override public void onAdLoaded(PAGInterstitialAd ad) { loaded.add(ad); }
                    @Override public void onError(int code, String message) {}
                }, null);
        PAGInterstitialAd blocked = new PAGInterstitialAd(String.format(AD, "pangle-creative-1"));
        // The same wrapper handles both loads in turn: the blocked ad first, then the clean one.
        assertEquals(AdStateResult.BLOCKED, loaded(blocked, blocked.getMediaExtraInfo(), () -> listener.onAdLoaded(blocked)));
        PAGInterstitialAd clean = new PAGInterstitialAd(String.format(AD, "pangle-creative-2"));
        assertEquals(AdStateResult.VERIFIED, loaded(clean, clean.getMediaExtraInfo(), () -> listener.onAdLoaded(clean)));
    }

    @Test
    public void pangleRewardedAdIsBlockedOnItsCreativeAndVerifiedOtherwise() throws Exception {
        PAGRewardedAdLoadListener listener = MibeFen.addRewardedAd(AdSdk.PANGLE, "pangle-rewarded",
                new PAGRewardedAdLoadListener() {
                    @Override public void onAdLoaded(PAGRewardedAd ad) { loaded.add(ad); }
                    @Override public void onError(int code, String message) {}
                }, null);
        // Same two creatives as the interstitial case, so only the ad type differs.
        PAGRewardedAd blocked = new PAGRewardedAd(String.format(AD, "pangle-creative-1"));
        assertEquals(AdStateResult.BLOCKED, loaded(blocked, blocked.getMediaExtraInfo(), () -> listener.onAdLoaded(blocked)));
        PAGRewardedAd clean = new PAGRewardedAd(String.format(AD, "pangle-creative-2"));
        assertEquals(AdStateResult.VERIFIED, loaded(clean, clean.getMediaExtraInfo(), () -> listener.onAdLoaded(clean)));
    }

    @Test
    public void yandexLoadFailureReachesThePublishersListener() {
        List<AdRequestError> failed = new ArrayList<>();
        InterstitialAdLoadListener interstitial = MibeFen.addInterstitial(AdSdk.YANDEX, "yandex-unit",
                new InterstitialAdLoadListener() {
                    @Override public void onAdLoaded(InterstitialAd ad) {}
                    @Override public void onAdFailedToLoad(AdRequestError error) { failed.add(error); }
                }, null);
        // The handler is built directly, and its ad instance is cast to the banner listener that
        // Yandex would call.
        BannerAdEventListener banner = (BannerAdEventListener) new YandexBannerMediatorHandler(new MediationParams(
                AdSdk.YANDEX, "yandex-banner", null, new BannerAdEventListener() {
                    @Override public void onAdLoaded() {}
                    @Override public void onAdFailedToLoad(AdRequestError error) { failed.add(error); }
                    @Override public void onAdClicked() {}
                    @Override public void onLeftApplication() {}
                    @Override public void onReturnedToApplication() {}
                    @Override public void onImpression(ImpressionData data) {}
                }, null, null)).getAdInstance();
        AdRequestError interstitialError = new AdRequestError();
        AdRequestError bannerError = new AdRequestError();
        // Interstitial first, then banner, so the list's order shows each error went through its
        // own wrapper.
        interstitial.onAdFailedToLoad(interstitialError);
        banner.onAdFailedToLoad(bannerError);
        assertEquals(List.of(interstitialError, bannerError), failed);
    }

    @Test
    public void yandexBannerIsReportedUnderThePublishersUnitId() throws Exception {
        List<String> units = new ArrayList<>();
        // Collects only the unit id of each analyzed ad.
        AHAnalyze analyze = new AHAnalyze() {
            @Override public void onAdAnalyzed(AdAnalyzedInfo info) { units.add(info.getUnitId()); }
            @Override public void onAdBlocked(AdIncidentInfo info) {}
            @Override public void onAdIncident(AdIncidentInfo info) {}
        };
        // A real BannerAdView, no publisher listener, the analyze callback, and the unit id the
        // report must carry.
        BannerAdEventListener banner = (BannerAdEventListener) new YandexBannerMediatorHandler(new MediationParams(
                AdSdk.YANDEX, new BannerAdView(RuntimeEnvironment.getApplication()), null, null, analyze, "yandex-banner-unit"))
                .getAdInstance();
        // Calls the load callback with no publisher listener set on the params.
        banner.onAdLoaded();
        // Waits, about 30 s at most, for the analysis to report, then expects exactly one report,
        // carrying the publisher's unit id.
        until(() -> !units.isEmpty());
        assertEquals(List.of("yandex-banner-unit"), units);
    }
}
