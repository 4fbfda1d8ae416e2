/*
 * Initializes MibeFen against a local BackendServer whose folder starts empty. The first sync
 * finds no answers, so the listener hears only CONFIG_SYNC_FAILED, and the blocklist request is
 * the first one the server receives. Answer files are then written, and the sync is woken on each
 * poll until the block list and the SDK config_ts reflect them through AhConfigHolder.
 */
package p.haeg.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import com.mibefen.sdk.configuration.AHSdkConfiguration;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.InitializationFailureReason;
import com.mibefen.sdk.engine.MibeFen;
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 tries 10 ms apart, about 5 seconds, idling the main looper each time. It
        // returns quietly on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * MibeFen.initialize syncs the config through AdConfigRequest: with no answer from the server
     * the listener hears CONFIG_SYNC_FAILED; the next pass reads the server's answer.
     */
    @Test
    public void configSyncReadsServerAnswerAndReportsFailure() throws Exception {
        // The folder holds no answer files yet, so the server has nothing to answer the config
        // requests with.
        BackendServer server = new BackendServer(folder.getRoot(), 0).start();
        System.setProperty("mibefen.server", "http://" + server.getHost());
        List<Object> told = new ArrayList<>();
        MibeFen.initialize(RuntimeEnvironment.getApplication(), new AHSdkConfiguration.Builder("key").build(),
                new OnMibeFenInitializationCompleteListener() {
                    @Override public void onSuccess() { told.add("success"); }
                    @Override public void onFailure(InitializationFailureReason reason) { told.add(reason); }
                });
        until(() -> !told.isEmpty());
        assertEquals(List.of(InitializationFailureReason.CONFIG_SYNC_FAILED), told);
        assertEquals("/api/v1/blocklist", server.getReceived().get(0).path);
        // No rule is loaded yet, so creative c1 matches nothing.
        assertNull(AhConfigHolder.INSTANCE.getBlockListConfig().match(AdSdk.APPLOVIN, "c1"));

        File answers = new File(folder.getRoot(), "api/v1");
        answers.mkdirs();
        // c1 becomes a blocked creative, and config_ts 7 is what the SDK provider should report
        // afterwards.
        Files.writeString(new File(answers, "blocklist.json").toPath(), "{\"creative_ids\": [\"c1\"]}");
        Files.writeString(new File(answers, "config.json").toPath(), "{\"config_ts\": 7}");
        until(() -> {
            // Wakes the sync on every poll, so the test doesn't wait for the sync's own schedule.
            ConfigCoroutineSynchronizerKt.wakeUpConfigSync();
            return AhConfigHolder.INSTANCE.getBlockListConfig().match(AdSdk.APPLOVIN, "c1") != null;
        });
        assertEquals(AdBlockReason.BLOCKED_BY_RULE, AhConfigHolder.INSTANCE.getBlockListConfig().match(AdSdk.APPLOVIN, "c1"));
        until(() -> AhConfigHolder.INSTANCE.getSdkProvider().getValue("config_ts") != null);
        assertEquals(7, AhConfigHolder.INSTANCE.getSdkProvider().getValue("config_ts"));
    }
}
