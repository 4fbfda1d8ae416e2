/*
 * Checks how failures of ads that are not monitored (UAN) are stored and uploaded. Two identical
 * reportFailure calls and one version mismatch should leave two stored events whose quantities add
 * up to three. sendUan should then post those events to /api/v1/sdkuan under data.notMonitoredAds,
 * with the session UUID as pimp, and leave the store empty.
 */
package p.haeg.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.BackendServer;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.features.uan.UANData;
import com.mibefen.sdk.engine.features.uan.UANDataHandler;
import com.mibefen.sdk.engine.features.uan.UANFailureReason;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UanReportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A repeated failure is kept as one event with its count; sendUan posts the events and drops them. */
    @Test
    public void failuresAreCountedAndPosted() throws Exception {
        BackendServer server = AbnormalAdsTest.startEngine(folder.getRoot());
        // The two calls have identical arguments, so the test expects them merged into one stored
        // event with quantity 2 instead of two events.
        for (int i = 0; i < 2; i++) {
            UanManager.reportFailure(UANFailureReason.UNSUPPORTED_ADFORMAT, "format", AdFormat.NATIVE.getId(), AdSdk.APPLOVIN.getId(), -1, "");
            Thread.sleep(20);
        }
        UanManager.reportVersionMismatch(AdSdk.APPLOVIN, AdFormat.INTERSTITIAL);
        // Storage is asynchronous, so the test waits until the quantities add up to 2 + 1 = 3
        // before it reads the store.
        AbnormalAdsTest.until(() -> UANDataHandler.INSTANCE.fetchAllUANEvents().stream().mapToInt(UANData::getQuantity).sum() == 3);
        List<UANData> stored = UANDataHandler.INSTANCE.fetchAllUANEvents();
        // Index 0 must be the repeated failure and index 1 the mismatch, so the store is expected
        // to return events in the order they were first reported.
        assertEquals(2, stored.get(0).getQuantity());
        assertEquals(UANFailureReason.VERSION_MISMATCH, stored.get(1).getFailureReason());

        UanManager.sendUan();
        // The test waits for both the post and the emptied store, because both happen off this
        // thread.
        AbnormalAdsTest.until(() -> server.getReceived().stream().anyMatch(r -> r.path.equals("/api/v1/sdkuan"))
                && UANDataHandler.INSTANCE.fetchAllUANEvents().isEmpty());
        BackendServer.Received posted = server.getReceived().stream().filter(r -> r.path.equals("/api/v1/sdkuan")).findFirst().get();
        JSONObject report = new JSONObject(URLDecoder.decode(posted.body, StandardCharsets.UTF_8));
        JSONArray events = report.getJSONObject("data").getJSONArray("notMonitoredAds");
        // Two events are posted for three failures: the repeat travels in the quantity field and
        // not as an extra entry.
        assertEquals(2, events.length());
        assertEquals("UNSUPPORTED_ADFORMAT", events.getJSONObject(0).getString("failureReason"));
        assertEquals(2, events.getJSONObject(0).getInt("quantity"));
        assertEquals(GlobalParams.getSessionUuid().toString(), report.getString("pimp"));
        assertTrue(UANDataHandler.INSTANCE.fetchAllUANEvents().isEmpty());
    }
}
