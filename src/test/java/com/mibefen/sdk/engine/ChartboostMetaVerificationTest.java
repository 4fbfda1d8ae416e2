package com.mibefen.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager;
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener;

import backend.BackendServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Chartboost's and Meta's ads mediated by MAX go in through MibeFen; their controllers read the
 * creative from the network's own ad, where the networks' configs from the engine's config sync
 * say, and a block rule on that creative blocks the ad.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartboostMetaVerificationTest {
    private static final AtomicBoolean synced = new AtomicBoolean();

    @Before
    public void initialize() throws Exception {
        if (synced.get()) return;
        // The networks' configs and the block rules come from the engine's config sync, answered by the stand-in backend.
        Path folder = Files.createDirectories(Files.createTempDirectory("engine").resolve("api/v1"));
        Files.writeString(folder.resolve("config.json"), "{\"config_ts\": 1, \"networks\": {"
                + "\"CHARTBOOST\": {\"interstitial\": {\"data\": {\"me\": \"creative_id\", \"md\": 3}},"
                + " \"rewarded\": {\"data\": {\"me\": \"creative_id\", \"md\": 3}}},"
                + " \"FACEBOOK\": {\"rewarded\": {\"data\": {\"me\": \"ct\", \"md\": 3}}}}}");
        Files.writeString(folder.resolve("blocklist.json"), "{\"bdTs\": 1, \"creative_ids\": [\"cb-creative-1\", \"meta-creative-9\"]}");
        System.setProperty("mibefen.server",
                "http://" + new BackendServer(folder.getParent().getParent().toFile(), 0).start().getHost());
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("key").build(),
                new OnMibeFenInitializationCompleteListener() {
                    @Override public void onSuccess() { synced.set(true); }
                    @Override public void onFailure(InitializationFailureReason reason) {}
                });
        for (int i = 0; i < 3000 && !synced.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(synced.get());
    }

    @After
    public void clear() {
        System.clearProperty("max.network");
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.startsWith("chartboost.ad.") || name.startsWith("facebook.ad.")).forEach(System::clearProperty);
    }

    private static AdStateResult loadInterstitial(String unit) {
        MaxInterstitialAd ad = new MaxInterstitialAd(unit);
        ad.setListener(MibeFen.addInterstitial(AdSdk.MAX, ad, new NetworkAdVerificationTest.Listener(), null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return MibeFen.getInterstitialResult(ad).getAdStateResult();
    }

    private static AdStateResult loadRewarded(String unit) {
        MaxRewardedAd ad = MaxRewardedAd.getInstance(unit);
        ad.setListener(MibeFen.addRewardedAd(AdSdk.MAX, ad, new NetworkAdVerificationTest.Listener(), null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return MibeFen.getRewardedResult(ad).getAdStateResult();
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
