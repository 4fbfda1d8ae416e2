/*
 * Checks that waterfall attribution matches the AppsFlyer campaign against each item's wf_c,
 * returns "name,delay" from SDKBridge.getwfConfig, sends one s_wf_report event to the ThinkingData
 * instance across repeated calls, and keeps the choice for a later run when SDKManager.wfconfig is
 * gone.
 */
package waterfall;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.adstore.AdDataStore;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.dortara.datareport.core.api.GlDataManager;
import com.dortara.datareport.core.api.LizDataInitConfig;
import com.unity3d.player.SDKBridge;
import com.unity3d.player.SDKManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WaterfallReporterTest {
    /**
     * The records list is static and holds every instance's calls, so only events with this name
     * that went to the "thinkingdata" server are counted, and the tests compare counts taken
     * before and after.
     */
    private static int count(String event) {
        int n = 0;
        for (JSONObject record : ThinkingAnalyticsSDK.records) {
            n += event.equals(record.optString("#event_name")) && "thinkingdata".equals(record.optString("#server_url")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void attributionPicksTheWaterfallReportedOnceAndKeptForTheNextRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdDataStore.getInstance().init(app);
        LizDataInitConfig config = new LizDataInitConfig();
        config.thinkingAppId = "th-app";
        GlDataManager.init(app, config, null);
        int before = count("s_wf_report");

        // Clearing the stored name makes this run pick a waterfall instead of reusing an earlier
        // choice.
        AdDataStore.getInstance().putString2("wf_name", "");
        // The campaign "spring_camp_b" contains "camp_b" but not "camp_a", so item WB with the
        // delay 5 is expected, which reads "WB,5"; an exact match against wf_c would pick neither
        // item.
        AdDataStore.getInstance().putString2("appsflyer_ad", "{\"campaign\":\"spring_camp_b\"}");
        SDKManager.getInitWfConfigModel(new JSONObject("{\"wf_delay_time\":\"5\",\"items\":["
                + "{\"wf_c\":\"camp_a\",\"wf_name\":\"WA\"},{\"wf_c\":\"camp_b\",\"wf_name\":\"WB\"}]}"));
        assertEquals("WB,5", SDKBridge.getwfConfig());
        // A second call gives the same answer, but the count rises only by one, so the report is
        // sent once.
        assertEquals("WB,5", SDKBridge.getwfConfig());
        assertEquals(before + 1, count("s_wf_report"));

        // A later run without the config from the server uses the kept one.
        SDKManager.wfconfig = null;
        assertEquals("WB,5", SDKBridge.getwfConfig());
    }
}
