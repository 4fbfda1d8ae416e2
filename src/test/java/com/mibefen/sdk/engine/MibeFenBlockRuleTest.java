package com.mibefen.sdk.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener;

import backend.BackendServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A MAX interstitial added through MibeFen is verified by its controller (a BaseAdController):
 * its detector's AdVerificationSession checks the ad's creative against the block rules that the
 * config sync read from the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MibeFenBlockRuleTest {
    private static MaxInterstitialAd load(String unit) {
        MaxInterstitialAd ad = new MaxInterstitialAd(unit);
        ad.setListener(MibeFen.addInterstitial(AdSdk.MAX, ad, new MaxAdListener() {
            @Override public void onAdLoaded(MaxAd maxAd) {}
            @Override public void onAdDisplayed(MaxAd maxAd) {}
            @Override public void onAdHidden(MaxAd maxAd) {}
            @Override public void onAdClicked(MaxAd maxAd) {}
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
            @Override public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {}
        }, null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void creativeMatchingABlockRuleIsBlockedAndAnotherIsVerified() throws Exception {
        // The block rule comes from the engine's config sync, answered by the stand-in backend.
        Path folder = Files.createDirectories(Files.createTempDirectory("engine").resolve("api/v1"));
        Files.writeString(folder.resolve("config.json"), "{\"config_ts\": 1}");
        Files.writeString(folder.resolve("blocklist.json"),
                new JSONObject().put("bdTs", 1).put("creative_ids", new JSONArray().put("bad-creative")).toString());
        System.setProperty("mibefen.server",
                "http://" + new BackendServer(folder.getParent().getParent().toFile(), 0).start().getHost());
        AtomicBoolean synced = new AtomicBoolean();
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("key").build(),
                new OnMibeFenInitializationCompleteListener() {
                    @Override public void onSuccess() { synced.set(true); }
                    @Override public void onFailure(InitializationFailureReason reason) {}
                });
        for (int i = 0; i < 500 && !synced.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(synced.get());
        System.setProperty("max.creative.bad-unit", "bad-creative");
        try {
            AdResult blocked = MibeFen.getInterstitialResult(load("bad-unit"));
            assertEquals(AdStateResult.BLOCKED, blocked.getAdStateResult());
            assertTrue(blocked.getBlockReasons().contains(AdBlockReason.BLOCKED_BY_RULE));

            AdResult verified = MibeFen.getInterstitialResult(load("good-unit"));
            assertEquals(AdStateResult.VERIFIED, verified.getAdStateResult());
            assertTrue(verified.getBlockReasons().isEmpty());
        } finally {
            System.clearProperty("max.creative.bad-unit");
        }
    }
}
