/*
 * Covers Unity, Fyber, Meta and Google Ad Manager ads behind MAX, plus a FairBid interstitial
 * added to MibeFen directly. The MAX cases choose the network with max.network, put the network's
 * ad into a property and expect BLOCKED for listed creatives. The FairBid case calls the listener
 * that MibeFen returns. It checks that the app's own listener still hears onAvailable and that the
 * result moves from UNKNOWN to VERIFIED.
 */
package com.mibefen.sdk.engine;

import static com.mibefen.sdk.engine.EngineRig.loadInterstitial;
import static com.mibefen.sdk.engine.EngineRig.loadRewarded;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.mibefen.sdk.engine.mediators.fyber.interstitial.FyberInterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A network's ad mediated by MAX goes in through MibeFen; the network's adapter reads the creative
 * from the network's own ad object, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAdVerificationTest {
    @Before
    public void initialize() throws Exception {
        // Blocks unity-creative-3, fyber-creative-5, meta-creative-7 and gam-creative-9, and each
        // clean case uses a creative not on this list. In Unity's config, the pattern cid=[^;]+
        // run on "tracking=t1;cid=unity-creative-3;" matches "cid=unity-creative-3" and stops at
        // the semicolon.
        EngineRig.start("{\"UNITY\": {\"rewarded\": {\"fields\": {\"md\": 3}, \"cid\": {\"key\": \"cid=\", \"md\": 1, \"reg\": \"cid=[^;]+\"}}},"
                + " \"FYBER\": {\"rewarded\": {\"data\": {\"md\": 4}}},"
                + " \"FACEBOOK\": {\"interstitial\": {\"obj\": {\"md\": 3}, \"data\": {\"me\": \"ct\", \"md\": 2}}},"
                + " \"GAM\": {\"rewarded\": {}}, \"ADMOB\": {\"rewarded\": {\"obj\": {\"md\": 3}}}}",
                "unity-creative-3", "fyber-creative-5", "meta-creative-7", "gam-creative-9");
    }

    @After
    public void clear() {
        System.clearProperty("max.network");
        // Not keyed by unit, so until it is cleared it applies to any GAM load.
        System.clearProperty("gma.adResponse");
    }

    @Test
    public void unityRewardedIsBlockedByItsOwnCreative() throws Exception {
        System.setProperty("max.network", "Unity Ads");
        // The Unity ad is a semicolon-separated string, not JSON.
        System.setProperty("unity.ad.unity-blocked", "tracking=t1;cid=unity-creative-3;");
        System.setProperty("unity.ad.unity-clean", "tracking=t2;cid=unity-creative-4;");

        assertEquals(AdStateResult.BLOCKED, loadRewarded("unity-blocked"));
        assertEquals(AdStateResult.VERIFIED, loadRewarded("unity-clean"));
    }

    @Test
    public void fyberRewardedIsBlockedByItsAdSpotsCreative() throws Exception {
        System.setProperty("max.network", "Fyber");
        // The MRAID ad and the VAST ad carry the same blocked creative, and both are expected to
        // be BLOCKED, so the kind of markup does not change the outcome.
        System.setProperty("fyber.ad.fyber-mraid", "{\"creative_id\":\"fyber-creative-5\",\"ad\":\"<html>mraid.js</html>\"}");
        System.setProperty("fyber.ad.fyber-vast", "{\"creative_id\":\"fyber-creative-5\",\"ad\":\"<VAST version=3.0></VAST>\"}");
        System.setProperty("fyber.ad.fyber-clean", "{\"creative_id\":\"fyber-creative-6\"}");

        // Each unit's MaxRewardedAd gets an InneractiveAdSpot named after it before loading.
        // EngineRig.loadRewarded then looks up that same instance by unit.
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
        // The returned listener is the one FairBid would call, and the test calls it directly
        // instead of loading anything.
        InterstitialListener listener = MibeFen.addInterstitial(AdSdk.FYBER, ad, new InterstitialListener() {
            @Override public void onAvailable(String placementId) { heard.add(placementId); }
            @Override public void onUnavailable(String placementId) {}
            @Override public void onRequestStart(String placementId, String requestId) {}
            @Override public void onShow(String placementId, ImpressionData impressionData) {}
            @Override public void onClick(String placementId) {}
            @Override public void onShowFailure(String placementId, ImpressionData impressionData) {}
            @Override public void onHide(String placementId) {}
        }, null);
        // Before any callback the result is UNKNOWN.
        assertEquals(AdStateResult.UNKNOWN, MibeFen.getInterstitialResult(ad).getAdStateResult());

        // The looper is idled after onAvailable so that work posted there runs before heard and
        // the result are checked.
        listener.onAvailable("fairbid-1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fairbid-1"), heard);
        assertEquals(AdStateResult.VERIFIED, MibeFen.getInterstitialResult(ad).getAdStateResult());
    }

    @Test
    public void metaInterstitialIsBlockedByItsOwnCreative() throws Exception {
        System.setProperty("max.network", "Facebook");
        System.setProperty("facebook.ad.meta-blocked", "{\"ct\":\"meta-creative-7\",\"request_id\":\"r1\"}");
        System.setProperty("facebook.ad.meta-clean", "{\"ct\":\"meta-creative-8\",\"request_id\":\"r2\"}");

        assertEquals(AdStateResult.BLOCKED, loadInterstitial("meta-blocked"));
        assertEquals(AdStateResult.VERIFIED, loadInterstitial("meta-clean"));
    }

    @Test
    public void gamRewardedIsBlockedByItsOwnCreative() throws Exception {
        System.setProperty("max.network", "Google Ad Manager");
        System.setProperty("gma.adResponse", "{\"creative_id\":\"gam-creative-9\"}");

        // GAM has only a blocked case and no clean one.
        assertEquals(AdStateResult.BLOCKED, loadRewarded("gam-blocked"));
    }
}
