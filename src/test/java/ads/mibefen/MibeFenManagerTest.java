/*
 * Runs MibeFenManager against the engine, with its config served from the example backend files.
 * It checks what the publisher's MAX listener hears, what state MibeFen records per ad object and
 * what the analyze callback receives. openAndInitialize starts the backend and the manager on its
 * first call and only re-initializes afterwards, so every test begins by calling it. loadWrapped
 * wraps a MAX interstitial's listener through MibeFenManager, loads the ad and idles the main
 * looper, after which the results are read. The tests cover a verified ad and its show, a network
 * on the block list, a refused second start together with an untargeted network's rewarded ad, and
 * null ads; block rules are cleared after each test.
 */
package ads.mibefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import ads.abtest.MibeFenInterRewardHelper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.dortara.datareport.core.api.GlDataManager;
import com.fenletra.sdk.hsabtest.v2base.HsAbTestManager;
import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.InitializationFailureReason;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import p.haeg.ads.AhConfigHolder;

@RunWith(RobolectricTestRunner.class)
public class MibeFenManagerTest {
    /** Records the publisher's MAX callbacks by name. */
    static class RecordingListener implements MaxAdListener {
        final List<String> calls = new ArrayList<>();
        @Override public void onAdLoaded(MaxAd ad) { calls.add("loaded"); }
        @Override public void onAdDisplayed(MaxAd ad) { calls.add("displayed"); }
        @Override public void onAdHidden(MaxAd ad) { calls.add("hidden"); }
        @Override public void onAdClicked(MaxAd ad) { calls.add("clicked"); }
        @Override public void onAdLoadFailed(String adUnitId, MaxError error) { calls.add("loadFailed"); }
        @Override public void onAdDisplayFailed(MaxAd ad, MaxError error) { calls.add("displayFailed"); }
    }

    /**
     * Keeps only the last value each callback gave, and a null field means that callback never
     * came. shouldLoadAd is a Boolean so that "not called" can be told apart from false.
     */
    static class RecordingCallback implements MibeFenManager.AdCallback {
        JSONObject analyzed;
        JSONObject blocked;
        Boolean shouldLoadAd;
        String error;
        @Override public void onAnalyzed(JSONObject jsonObject) { analyzed = jsonObject; }
        @Override public void onBlocked(boolean shouldLoadAd, JSONObject jsonObject) { this.shouldLoadAd = shouldLoadAd; blocked = jsonObject; }
        @Override public void onError(String error) { this.error = error; }
    }

    @After
    public void clearRules() {
        // Resets the block list after each test so that the AppLovin rule one test adds does not
        // block ads in the others.
        AhConfigHolder.INSTANCE.getBlockListConfig().update(null);
    }

    /**
     * Set only once the first initialization has reached s_ad_ah_init. A start that fails its
     * assertion leaves it false, so the next test runs the whole setup again.
     */
    private static boolean started;

    /**
     * MibeFenManager starts once per process; whichever test runs first checks that MibeFen told
     * the completion listener after the config sync, which reports s_ad_ah_init.
     */
    private static void openAndInitialize() throws Exception {
        if (!started) {
            // The engine's config answers come from the stand-in backend, from the example's folder.
            java.nio.file.Path folder = java.nio.file.Files.createTempDirectory("engine");
            java.nio.file.Files.createDirectories(folder.resolve("api/v1"));
            for (String name : new String[]{"config.json", "blocklist.json"}) {
                java.nio.file.Files.copy(java.nio.file.Path.of("src/example/backend/api/v1", name), folder.resolve("api/v1/" + name));
            }
            // Putting the server's host in mibefen.server points the engine's config requests at
            // this server.
            System.setProperty("mibefen.server", "http://" + new backend.BackendServer(folder.toFile(), 0).start().getHost());
        }
        Application app = RuntimeEnvironment.getApplication();
        // App's start stores the app key; the init answer's A/B layer turns verification on.
        HsAbTestManager.getInstance().setAllAbTestJsonObj(new JSONObject(
                "{\"ADQC3\":{\"ab_key\":\"ADQC3_0301\",\"is_enable\":true}}"));
        MibeFenInterRewardHelper.getInstance().getConfigFromDatatester();
        MibeFenManager.initialize(app);
        // Every call checks that the manager is open, including the later calls that return right
        // after.
        assertTrue(MibeFenManager.isOpen());
        if (started) return;
        // Polls up to 500 times, 10 ms apart, idling the main looper each time, until the last
        // reported event is s_ad_ah_init; the wait is at least five seconds before it gives up.
        for (int i = 0; i < 500 && !"s_ad_ah_init".equals(GlDataManager.thinking.lastEvent); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("s_ad_ah_init", GlDataManager.thinking.lastEvent);
        started = true;
    }

    private static MaxInterstitialAd loadWrapped(String unit, RecordingListener publisher, RecordingCallback callback) {
        MaxInterstitialAd ad = new MaxInterstitialAd(unit);
        // The wrapper, not the publisher, becomes the ad's listener, so MibeFen sees each MAX
        // callback before passing it on.
        MaxAdListener wrapped = MibeFenManager.wrapInterstitialListener(ad, publisher, new MibeFenManager.AnalyzeListener(callback));
        ad.setListener(wrapped);
        ad.loadAd();
        // Idling runs the load callbacks posted to the main looper, so the results can be read as
        // soon as this method returns.
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void initializeReachesListenerAndWrappedInterstitialIsVerified() throws Exception {
        openAndInitialize();

        RecordingListener publisher = new RecordingListener();
        RecordingCallback callback = new RecordingCallback();
        MaxInterstitialAd ad = loadWrapped("inter-unit", publisher, callback);
        // An object never given to MibeFen reads as UNKNOWN.
        assertEquals(AdStateResult.UNKNOWN, MibeFen.getRewardedResult(new Object()).getAdStateResult());
        // The publisher hears only the load, while MibeFen marks the ad VERIFIED and sends the
        // analysis to the callback.
        assertEquals(List.of("loaded"), publisher.calls);
        assertEquals(AdStateResult.VERIFIED, MibeFen.getInterstitialResult(ad).getAdStateResult());
        assertNotNull(callback.analyzed);
        assertEquals("ad verified", callback.analyzed.getString("s_ah_analyze_result"));
        assertEquals("inter-unit", callback.analyzed.getString("s_ad_unit"));
        assertEquals("INTERSTITIAL", callback.analyzed.getString("s_ad_type"));
        // The adapter sets a newly wrapped listener before its show; the ad keeps its result.
        ad.setListener(MibeFenManager.wrapInterstitialListener(ad, publisher, new MibeFenManager.AnalyzeListener(callback)));
        assertEquals(AdStateResult.VERIFIED, MibeFen.getInterstitialResult(ad).getAdStateResult());

        // With the result VERIFIED the show goes through. The publisher hears displayed then
        // hidden, the last reported event is s_ad_ah_show, and no error is passed.
        MibeFenManager.showInterstitial("tag", ad, null, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "displayed", "hidden"), publisher.calls);
        assertEquals("s_ad_ah_show", GlDataManager.thinking.lastEvent);
        assertEquals(null, callback.error);
    }

    @Test
    public void adOfBlockedNetworkIsBlockedAndNoReloadAsked() throws Exception {
        openAndInitialize();
        // This ad's source is reported as APPLOVIN, so a network rule naming AppLovin matches it.
        AhConfigHolder.INSTANCE.getBlockListConfig().update(new JSONObject().put("networks", new org.json.JSONArray().put("AppLovin")));
        RecordingListener publisher = new RecordingListener();
        RecordingCallback callback = new RecordingCallback();
        MaxInterstitialAd ad = loadWrapped("blocked-unit", publisher, callback);

        // The publisher still gets its load callback when the ad is blocked.
        assertEquals(List.of("loaded"), publisher.calls);
        assertEquals(AdStateResult.BLOCKED, MibeFen.getInterstitialResult(ad).getAdStateResult());
        assertNotNull(callback.blocked);
        assertEquals("APPLOVIN", callback.blocked.getString("s_ad_source"));
        assertEquals("matched a block rule", callback.blocked.getJSONArray("s_ad_reasons").getString(0));
        // component1 holds the block reasons, component2 the report-only ones (none here).
        assertEquals(1, callback.blocked.getJSONArray("s_ad_component1").length());
        assertEquals(0, callback.blocked.getJSONArray("s_ad_component2").length());
        // The SDK asks for a new ad, but the reload switch is off.
        assertTrue(callback.blocked.getBoolean("s_ad_loadnewad"));
        assertFalse(callback.shouldLoadAd);
    }

    @Test
    public void secondStartIsRefusedAndRewardedAdOfUntargetedNetworkStaysUnknown() throws Exception {
        openAndInitialize();
        final InitializationFailureReason[] failure = new InitializationFailureReason[1];
        // A second initialize, with a different key, made after the manager has already started.
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("other-key").build(),
                new OnMibeFenInitializationCompleteListener() {
                    @Override public void onSuccess() {}
                    @Override public void onFailure(InitializationFailureReason reason) { failure[0] = reason; }
                });
        // Read right after the call with nothing idled, so the refusal has to arrive before
        // initialize returns.
        assertEquals(InitializationFailureReason.ALREADY_INITIALIZED, failure[0]);

        // Pangle is not among the networks MibeFenManager targets.
        System.setProperty("max.network.pangle-unit", "Pangle");
        final List<String> calls = new ArrayList<>();
        RecordingCallback callback = new RecordingCallback();
        MaxRewardedAd ad = MaxRewardedAd.getInstance("pangle-unit");
        MaxRewardedAdListener publisher = new MaxRewardedAdListener() {
            @Override public void onUserRewarded(MaxAd maxAd, MaxReward reward) { calls.add("rewarded"); }
            @Override public void onAdLoaded(MaxAd maxAd) { calls.add("loaded"); }
            @Override public void onAdDisplayed(MaxAd maxAd) { calls.add("displayed"); }
            @Override public void onAdHidden(MaxAd maxAd) { calls.add("hidden"); }
            @Override public void onAdClicked(MaxAd maxAd) {}
            @Override public void onAdLoadFailed(String adUnitId, MaxError error) {}
            @Override public void onAdDisplayFailed(MaxAd maxAd, MaxError error) {}
        };
        ad.setListener(MibeFenManager.wrapRewardedListener(ad, publisher, new MibeFenManager.AnalyzeListener(callback)));
        ad.loadAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("loaded"), calls);
        // Because the network is not targeted, the result stays UNKNOWN, yet the callback still
        // gets an analysis naming the source.
        assertEquals(AdStateResult.UNKNOWN, MibeFen.getRewardedResult(ad).getAdStateResult());
        assertEquals("ad not analyzed", callback.analyzed.getString("s_ah_analyze_result"));
        assertEquals("PANGLE", callback.analyzed.getString("s_ad_source"));
        System.clearProperty("max.network.pangle-unit");
    }

    @Test
    public void nullAdGetsThePublisherListenerBackAndShowReportsError() throws Exception {
        openAndInitialize();
        RecordingListener publisher = new RecordingListener();
        // With a null ad nothing is wrapped: the publisher listener itself comes back, and the
        // null AnalyzeListener is accepted.
        assertSame(publisher, MibeFenManager.wrapInterstitialListener(null, publisher, null));

        RecordingCallback callback = new RecordingCallback();
        MibeFenManager.showInterstitial("tag", null, null, callback);
        // A null ad passed to showInterstitial is reported through onError with this fixed message
        // rather than thrown.
        assertEquals("max showAHInterstitial mInterstitialAd null", callback.error);
    }
}
