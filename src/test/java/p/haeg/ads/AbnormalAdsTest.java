/*
 * Drives the abnormal-ad flow end to end against a local BackendServer. startEngine serves the
 * example's answer files and initializes MibeFen. show posts an interstitial's events on a fresh
 * EventBus, so its FeatureManager stores a row. The test then rewrites the rows' session id so
 * they count as an earlier session's. It marks the open ad killed, sends the rows and checks the
 * posted JSON and the deletion. until and the latch in post are what order these asynchronous
 * steps.
 */
package p.haeg.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;

import backend.BackendServer;

import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.InitializationFailureReason;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbnormalAdsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Polls up to 3000 times, 10 ms apart (about 30 s), idling the main looper on each pass so
     * work posted there can run. It returns quietly on timeout, so callers assert the condition
     * afterwards.
     */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stand-in backend answering the engine's paths as the example's does, and MibeFen started on it. */
    static BackendServer startEngine(File root) throws Exception {
        Path from = Path.of("src/example/backend/api");
        // Five answer files are copied into root/api, keeping their relative paths, so the server
        // answers those paths.
        for (String name : new String[]{"v1/config.json", "v1/blocklist.json", "v1/abnormal.json", "v1/sdkuan.json", "report.json"}) {
            Path to = root.toPath().resolve("api/" + name);
            Files.createDirectories(to.getParent());
            Files.copy(from.resolve(name), to);
        }
        BackendServer server = new BackendServer(root, 0).start();
        // Set before initialize, so the engine's requests go to this server's host.
        System.setProperty("mibefen.server", "http://" + server.getHost());
        // A one-element array, because the listener's lambda can't assign a local variable.
        boolean[] started = {false};
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("key").build(),
                new OnMibeFenInitializationCompleteListener() {
                    @Override public void onSuccess() { started[0] = true; }
                    @Override public void onFailure(InitializationFailureReason reason) { }
                });
        until(() -> started[0]);
        // until doesn't fail on timeout, so the start is asserted here.
        assertTrue(started[0]);
        // The start sends what earlier sessions left, UAN events last: none, so it keeps the session as prev_pimp.
        until(() -> Analytics.getInstance().getString("prev_pimp", null) != null);
        return server;
    }

    /** Posts the event and waits until its subscribers have handled it. */
    private static void post(EventBus bus, AdEventType event, Object data) throws InterruptedException {
        // Counted down by the bus's callback once subscribers are done. A 5 second await that runs
        // out fails the test instead of hanging.
        CountDownLatch handled = new CountDownLatch(1);
        bus.postWithCallback(event, data, () -> {
            handled.countDown();
            return Unit.INSTANCE;
        });
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }

    /** Shows an interstitial through its FeatureManager; forceClosed: the engine closes it at its time limit. */
    private static void show(boolean forceClosed) throws Exception {
        show(forceClosed, AdSdk.APPLOVIN);
    }

    private static void show(boolean forceClosed, AdSdk network) throws Exception {
        // Each show gets its own bus, so one ad's events never reach another's FeatureManager.
        EventBus bus = new EventBus(ScopeProvider.INSTANCE.getScope());
        // The FeatureManager isn't stored; the events posted on bus below are what exercise it.
        new FeatureManager(new AdContainerParams(bus, ScopeProvider.INSTANCE.getScope(), network, List.of(),
                AdFormat.INTERSTITIAL, AdSdk.APPLOVIN, "unit", null));
        // The mediator is always APPLOVIN, and only the serving network varies, as in the
        // two-network case at the end.
        AdInfo2 info = new AdInfo2(AdSdk.APPLOVIN, network);
        info.setCreativeId("creative");
        post(bus, AdEventType.ON_PARAMS_READY, info);
        post(bus, AdEventType.ON_AD_DISPLAYED, null);
        if (forceClosed) {
            // A 5 second limit is reported, then the block with the force-close reason that the
            // posted JSON is checked for.
            post(bus, AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, 5L);
            post(bus, AdEventType.ON_AD_BLOCKED, new AdBlockReason[]{AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD});
        }
        Thread.sleep(10);
    }

    private static List<com.mibefen.sdk.engine.features.abnormalads.AbNormalAd> earlierAds() {
        // queryRecentAds returns a pair, and its second element is the list of stored ads.
        return AbNormalAdStore.getInstance().queryRecentAds().second;
    }

    /**
     * A force-closed ad and an ad the app was killed during are stored; at the next start the open
     * one is marked killed and both are posted, then deleted.
     */
    @Test
    public void abnormalAdsAreStoredMarkedAndPosted() throws Exception {
        BackendServer server = startEngine(folder.getRoot());
        show(true);
        show(false);
        // The next start: the stored rows are of an earlier session.
        ContentValues earlier = new ContentValues();
        earlier.put("puuid", "earlier-session");
        // The update is repeated on each poll, because the shows may still be writing their rows.
        until(() -> {
            Analytics.getInstance().update(new DbQuery("abnormal_table", new String[]{"puuid"},
                    new String[]{GlobalParams.getSessionUuid().toString()}, earlier));
            return earlierAds().size() == 2;
        });
        assertEquals(2, earlierAds().size());

        // 1234 is the return-to-app time, which comes back below as rt on the killed ad.
        AbnormalAdManager.INSTANCE.updateReturnToAppTimestamp(1234L, Dispatchers.getIO());
        until(() -> earlierAds().stream().anyMatch(ad -> ad.killed));
        AbnormalAdManager.INSTANCE.sendData(Dispatchers.getIO());
        // Both the request and the emptied table are awaited, since sending and deleting finish
        // separately.
        until(() -> server.getReceived().stream().anyMatch(r -> r.path.equals("/api/v1/abnormal")) && earlierAds().isEmpty());

        BackendServer.Received posted = server.getReceived().stream().filter(r -> r.path.equals("/api/v1/abnormal")).findFirst().get();
        // The body arrives URL-encoded, so it is decoded as UTF-8 before data.abnormalAds is read.
        JSONArray ads = new JSONObject(URLDecoder.decode(posted.body, StandardCharsets.UTF_8)).getJSONObject("data").getJSONArray("abnormalAds");
        assertEquals(2, ads.length());
        // The first entry is the force-closed ad from show(true). Its trigger is the reason's id
        // written as a string.
        JSONObject forced = ads.getJSONObject(0);
        assertEquals(true, forced.getBoolean("blocked"));
        assertEquals(String.valueOf(AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD.getId()), forced.getString("blocked_triggers"));
        assertEquals(false, forced.getBoolean("killed"));
        // The second entry is show(false)'s ad, left open and so marked killed, and it carries the
        // creative id set in show.
        JSONObject killed = ads.getJSONObject(1);
        assertEquals(true, killed.getBoolean("killed"));
        assertEquals(1234L, killed.getLong("rt"));
        assertEquals("creative", killed.getString("cid"));
        assertTrue(earlierAds().isEmpty());

        // Ads of one creative from two networks are a row each.
        show(false, AdSdk.APPLOVIN);
        // Same creative id "creative", but served by UNITY instead of APPLOVIN.
        show(false, AdSdk.UNITY);
        until(() -> {
            Analytics.getInstance().update(new DbQuery("abnormal_table", new String[]{"puuid"},
                    new String[]{GlobalParams.getSessionUuid().toString()}, earlier));
            // Waits for at least two rows, then asserts exactly two, so the two networks' ads are
            // neither merged into one nor duplicated.
            return earlierAds().size() >= 2;
        });
        assertEquals(2, earlierAds().size());
    }
}
