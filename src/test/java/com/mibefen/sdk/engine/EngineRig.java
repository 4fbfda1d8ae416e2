/*
 * Starts MibeFen once per JVM. It writes config.json and blocklist.json into a temp folder, serves
 * them from a local BackendServer and waits for the first successful sync. The load helpers then
 * wrap the do-nothing LISTENER in MibeFen's listener, load the MAX ad and read back MibeFen's
 * result. start must run before any load, and later start calls return at once and keep the first
 * caller's networks and block list.
 */
package com.mibefen.sdk.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener;

import backend.BackendServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * MibeFen started once a test JVM, its config sync answered by the stand-in backend on 127.0.0.1
 * (after that first sync nothing clears the configs for two hours), and MAX ads loaded through it.
 */
public final class EngineRig {
    /** The publisher's MAX listener, which does nothing. */
    public static final MaxRewardedAdListener LISTENER = new MaxRewardedAdListener() {
        @Override public void onUserRewarded(MaxAd ad, MaxReward reward) {}
        @Override public void onAdLoaded(MaxAd ad) {}
        @Override public void onAdDisplayed(MaxAd ad) {}
        @Override public void onAdHidden(MaxAd ad) {}
        @Override public void onAdClicked(MaxAd ad) {}
        @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
        @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) {}
    };

    /**
     * Set only from onSuccess. Once it is true, every later start call in the JVM returns at once,
     * whatever its arguments.
     */
    private static final AtomicBoolean synced = new AtomicBoolean();

    /** Starts MibeFen, once, and waits for its first sync: networks is the config's "networks" JSON, blocked the block list's creatives. */
    public static void start(String networks, String... blocked) throws Exception {
        if (synced.get()) return;
        // The server's root is the temp directory two levels above this folder, so both files sit
        // under api/v1 relative to that root.
        Path folder = Files.createDirectories(Files.createTempDirectory("engine").resolve("api/v1"));
        Files.writeString(folder.resolve("config.json"), "{\"config_ts\": 1, \"networks\": " + networks + "}");
        Files.writeString(folder.resolve("blocklist.json"),
                new JSONObject().put("bdTs", 1).put("creative_ids", new JSONArray(blocked)).toString());
        System.setProperty("mibefen.server",
                "http://" + new BackendServer(folder.getParent().getParent().toFile(), 0).start().getHost());
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("key").build(),
                new OnMibeFenInitializationCompleteListener() {
                    @Override public void onSuccess() { synced.set(true); }
                    @Override public void onFailure(InitializationFailureReason reason) {}
                });
        // Polls at most 3000 times at 10 ms each, about 30 seconds. Each turn idles the main
        // looper so that work posted there during initialization gets to run.
        for (int i = 0; i < 3000 && !synced.get(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the sync never succeeds the test fails here and synced stays false. The next class's
        // start then tries again with a new folder and server.
        assertTrue(synced.get());
    }

    public static AdStateResult loadInterstitial(String unit) {
        return loadInterstitial(new MaxInterstitialAd(unit));
    }

    public static AdStateResult loadInterstitial(MaxInterstitialAd ad) {
        // The listener returned by addInterstitial is the one set on the ad, so MAX's callbacks
        // pass through MibeFen before they reach LISTENER.
        ad.setListener(MibeFen.addInterstitial(AdSdk.MAX, ad, LISTENER, null));
        ad.loadAd();
        // Runs the work the load posted to the main looper before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return MibeFen.getInterstitialResult(ad).getAdStateResult();
    }

    public static AdStateResult loadRewarded(String unit) {
        // The ad is looked up by unit, so anything set beforehand on getInstance(unit), as the
        // Fyber and Prebid tests do, applies to the ad loaded here.
        MaxRewardedAd ad = MaxRewardedAd.getInstance(unit);
        ad.setListener(MibeFen.addRewardedAd(AdSdk.MAX, ad, LISTENER, null));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();
        return MibeFen.getRewardedResult(ad).getAdStateResult();
    }
}
