package com.mibefen.sdk.engine;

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
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.mibefen.sdk.engine.mediators.fyber.interstitial.FyberInterstitialAd;
import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p.haeg.ads.AhConfigHolder;
import p.haeg.ads.ConfigManager;
import p.haeg.ads.FacebookInterstitialConfig;
import p.haeg.ads.FyberRewardedConfig;
import p.haeg.ads.UnityRewardedConfig;

/**
 * A network's ad mediated by MAX goes in through MibeFen; the network's adapter reads the creative
 * from the network's own ad object, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdVerificationTest {
    static class Listener implements MaxRewardedAdListener {
        @Override public void onUserRewarded(MaxAd ad, MaxReward reward) {}
        @Override public void onAdLoaded(MaxAd ad) {}
        @Override public void onAdDisplayed(MaxAd ad) {}
        @Override public void onAdHidden(MaxAd ad) {}
        @Override public void onAdClicked(MaxAd ad) {}
        @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
        @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
    }

    private static boolean initialized;

    @Before
    public void initialize() {
        if (initialized) return;
        initialized = true;
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("key").build(), null);
    }

    @After
    public void clear() throws Exception {
        AhConfigHolder.INSTANCE.getBlockListConfig().update(null);
        System.clearProperty("max.network");
    }

    private static AdStateResult loadRewarded(String unit) {
        MaxRewardedAd ad = MaxRewardedAd.getInstance(unit);
        ad.setListener(MibeFen.addRewardedAd(AdSdk.MAX, ad, new Listener(), null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return MibeFen.getRewardedResult(ad).getAdStateResult();
    }

    @Test
    public void unityRewardedIsBlockedByItsOwnCreative() throws Exception {
        System.setProperty("max.network", "Unity Ads");
        System.setProperty("unity.ad.unity-blocked", "tracking=t1;cid=unity-creative-3;");
        System.setProperty("unity.ad.unity-clean", "tracking=t2;cid=unity-creative-4;");
        ConfigManager.getInstance().setConfig(AdSdk.UNITY, AdFormat.REWARDED, new UnityRewardedConfig(new JSONObject(
                "{\"rewarded\":{\"fields\":{\"md\":3},\"cid\":{\"key\":\"cid=\",\"md\":1,\"reg\":\"cid=[^;]+\"}}}")));
        AhConfigHolder.INSTANCE.getBlockListConfig().update(new JSONObject("{\"creative_ids\":[\"unity-creative-3\"]}"));

        assertEquals(AdStateResult.BLOCKED, loadRewarded("unity-blocked"));
        assertEquals(AdStateResult.VERIFIED, loadRewarded("unity-clean"));
    }

    @Test
    public void fyberRewardedIsBlockedByItsAdSpotsCreative() throws Exception {
        System.setProperty("max.network", "Fyber");
        System.setProperty("fyber.ad.fyber-mraid", "{\"creative_id\":\"fyber-creative-5\",\"ad\":\"<html>mraid.js</html>\"}");
        System.setProperty("fyber.ad.fyber-vast", "{\"creative_id\":\"fyber-creative-5\",\"ad\":\"<VAST version=3.0></VAST>\"}");
        System.setProperty("fyber.ad.fyber-clean", "{\"creative_id\":\"fyber-creative-6\"}");
        ConfigManager.getInstance().setConfig(AdSdk.FYBER, AdFormat.REWARDED, new FyberRewardedConfig(new JSONObject("{\"rewarded\":{\"data\":{\"md\":4}}}")));
        AhConfigHolder.INSTANCE.getBlockListConfig().update(new JSONObject("{\"creative_ids\":[\"fyber-creative-5\"]}"));

        for (String unit : new String[] {"fyber-mraid", "fyber-vast", "fyber-clean"}) {
            MaxRewardedAd.getInstance(unit).setNetworkAd(new InneractiveAdSpot(unit));
        }
        assertEquals(AdStateResult.BLOCKED, loadRewarded("fyber-mraid"));
        assertEquals(AdStateResult.BLOCKED, loadRewarded("fyber-vast"));
        assertEquals(AdStateResult.VERIFIED, loadRewarded("fyber-clean"));
    }

    @Test
    public void fairBidInterstitialIsVerifiedWhenItsListenerHearsItAvailable() {
        List<String> heard = new ArrayList<>();
        FyberInterstitialAd ad = new FyberInterstitialAd("fairbid-1");
        InterstitialListener listener = MibeFen.addInterstitial(AdSdk.FYBER, ad, new InterstitialListener() {
            @Override public void onAvailable(String placementId) { heard.add(placementId); }
            @Override public void onUnavailable(String placementId) {}
            @Override public void onRequestStart(String placementId, String requestId) {}
            @Override public void onShow(String placementId, ImpressionData impressionData) {}
            @Override public void onClick(String placementId) {}
            @Override public void onShowFailure(String placementId, ImpressionData impressionData) {}
            @Override public void onHide(String placementId) {}
        }, null);
        assertEquals(AdStateResult.UNKNOWN, MibeFen.getInterstitialResult(ad).getAdStateResult());

        listener.onAvailable("fairbid-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fairbid-1"), heard);
        assertEquals(AdStateResult.VERIFIED, MibeFen.getInterstitialResult(ad).getAdStateResult());
    }

    private static AdStateResult loadInterstitial(String unit) {
        MaxInterstitialAd ad = new MaxInterstitialAd(unit);
        ad.setListener(MibeFen.addInterstitial(AdSdk.MAX, ad, new Listener(), null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return MibeFen.getInterstitialResult(ad).getAdStateResult();
    }

    @Test
    public void metaInterstitialIsBlockedByItsOwnCreative() throws Exception {
        System.setProperty("max.network", "Facebook");
        System.setProperty("facebook.ad.meta-blocked", "{\"ct\":\"meta-creative-7\",\"request_id\":\"r1\"}");
        System.setProperty("facebook.ad.meta-clean", "{\"ct\":\"meta-creative-8\",\"request_id\":\"r2\"}");
        ConfigManager.getInstance().setConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL, new FacebookInterstitialConfig(new JSONObject(
                "{\"interstitial\":{\"obj\":{\"md\":3},\"data\":{\"me\":\"ct\",\"md\":2}}}")));
        AhConfigHolder.INSTANCE.getBlockListConfig().update(new JSONObject("{\"creative_ids\":[\"meta-creative-7\"]}"));

        assertEquals(AdStateResult.BLOCKED, loadInterstitial("meta-blocked"));
        assertEquals(AdStateResult.VERIFIED, loadInterstitial("meta-clean"));
    }
}
