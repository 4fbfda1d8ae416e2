package com.mibefen.sdk.engine;

import static com.mibefen.sdk.engine.EngineRig.loadInterstitial;
import static com.mibefen.sdk.engine.EngineRig.loadRewarded;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Chartboost's and Meta's ads mediated by MAX go in through MibeFen; their controllers read the
 * creative from the network's own ad, where the networks' configs from the engine's config sync
 * say, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartboostMetaVerificationTest {
    @Before
    public void initialize() throws Exception {
        // The networks' configs and the block rules come from the engine's config sync, answered by the stand-in backend.
        EngineRig.start("{\"CHARTBOOST\": {\"interstitial\": {\"data\": {\"me\": \"creative_id\", \"md\": 3}},"
                + " \"rewarded\": {\"data\": {\"me\": \"creative_id\", \"md\": 3}}},"
                + " \"FACEBOOK\": {\"rewarded\": {\"data\": {\"me\": \"ct\", \"md\": 3}}}}", "cb-creative-1", "meta-creative-9");
    }

    @After
    public void clear() {
        System.clearProperty("max.network");
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.startsWith("chartboost.ad.") || name.startsWith("facebook.ad.")).forEach(System::clearProperty);
    }

    /** The game's activity is in front as the ads load, as in the app. */
    @Test
    public void chartboostAdsAreBlockedByTheirOwnCreatives() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ForegroundActivityManager.INSTANCE.onActivityResumed(game);
        System.setProperty("max.network", "Chartboost");
        System.setProperty("chartboost.ad.cb-inter-blocked", "{\"creative_id\":\"cb-creative-1\",\"location\":\"Default\"}");
        System.setProperty("chartboost.ad.cb-inter-clean", "{\"creative_id\":\"cb-creative-2\",\"location\":\"Default\"}");
        System.setProperty("chartboost.ad.cb-rewarded-blocked", "{\"creative_id\":\"cb-creative-1\",\"location\":\"Reward\"}");
        System.setProperty("chartboost.ad.cb-rewarded-clean", "{\"creative_id\":\"cb-creative-3\",\"location\":\"Reward\"}");
        try {
            assertEquals(AdStateResult.BLOCKED, loadInterstitial("cb-inter-blocked"));
            assertEquals(AdStateResult.VERIFIED, loadInterstitial("cb-inter-clean"));
            assertEquals(AdStateResult.BLOCKED, loadRewarded("cb-rewarded-blocked"));
            assertEquals(AdStateResult.VERIFIED, loadRewarded("cb-rewarded-clean"));
        } finally {
            ForegroundActivityManager.INSTANCE.onActivityDestroyed(game);
        }
    }

    @Test
    public void metaRewardedIsBlockedByItsOwnCreative() {
        System.setProperty("max.network", "Facebook");
        System.setProperty("facebook.ad.meta-rewarded-blocked", "{\"ct\":\"meta-creative-9\",\"request_id\":\"r3\"}");
        System.setProperty("facebook.ad.meta-rewarded-clean", "{\"ct\":\"meta-creative-10\",\"request_id\":\"r4\"}");

        assertEquals(AdStateResult.BLOCKED, loadRewarded("meta-rewarded-blocked"));
        assertEquals(AdStateResult.VERIFIED, loadRewarded("meta-rewarded-clean"));
    }
}
