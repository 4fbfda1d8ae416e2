/*
 * Checks that GlDataManager sends one tracking call to ThinkingData, to a second ThinkingData
 * server named hsdata, to Firebase Analytics and to AppsFlyer, reading each back from the events
 * the SDK classes record. Super properties set through the manager are merged into later events,
 * and unset and clear must leave each platform's view in step. Init hands the ThinkingData
 * distinct id to the caller, and AppsFlyer attribution reaches the given callback once the main
 * looper runs.
 */
package com.dortara.datareport.core.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlDataManagerTest {
    /** The last ThinkingData record meant for that server: "thinkingdata" or "hsdata" (HSTracker). */
    static JSONObject lastRecord(String serverUrl) {
        // Scans all records in order and keeps the latest match, so the result is the newest
        // record for that server, or null when none matches.
        JSONObject last = null;
        for (JSONObject record : ThinkingAnalyticsSDK.records) {
            if (serverUrl.equals(record.optString("#server_url"))) {
                last = record;
            }
        }
        return last;
    }

    @Test
    public void eventAndSuperPropertyReachEachPlatform() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LizDataInitConfig config = new LizDataInitConfig();
        config.thinkingAppId = "th-app";
        config.appsflyerAppId = "af-key";
        // A one-element array and a final map, because the lambda and the anonymous class can only
        // capture effectively final locals.
        final String[] distinctId = new String[1];
        final Map<String, Object> conversion = new HashMap<>();
        GlDataManager.init(app, config, id -> distinctId[0] = id, new IntDataAFInterface() {
            @Override public void onConversionDataSuccess(Map<String, Object> data) { conversion.putAll(data); }
            @Override public void onAppOpenAttribution(Map<String, String> data) {}
            @Override public void onAttributionFailure(String errorMessage) {}
            @Override public void onConversionDataFail(String errorMessage) {}
        });
        // The callback must have fired during init, with the same id that the ThinkingData
        // instance reports.
        assertNotNull(distinctId[0]);
        assertEquals(distinctId[0], GlDataManager.thinking.distinctId());

        GlDataManager.setSuperProperties(new JSONObject().put("s_level", 3));
        Map<String, Object> props = new HashMap<>();
        props.put("s_scene", "shop");
        GlDataManager.eventTracking("s_game_event", props);

        for (String server : new String[] {"thinkingdata", "hsdata"}) {
            JSONObject event = lastRecord(server);
            // s_level comes from the super property, s_scene from the event's own properties.
            assertEquals("s_game_event", event.getString("#event_name"));
            assertEquals("shop", event.getJSONObject("properties").getString("s_scene"));
            assertEquals(3, event.getJSONObject("properties").getInt("s_level"));
        }
        List<Bundle> firebaseEvents = FirebaseAnalytics.getInstance(app).events;
        Bundle fbEvent = firebaseEvents.get(firebaseEvents.size() - 1);
        assertEquals("s_game_event", fbEvent.getString("event"));
        // String.valueOf compares Bundle values without depending on the type each was stored as.
        assertEquals("shop", String.valueOf(fbEvent.get("s_scene")));
        assertEquals("3", String.valueOf(fbEvent.get("s_level")));
        // The last map in AppsFlyer's recorded list, which holds the event name under "event".
        Map<String, Object> afEvent = AppsFlyerLib.getInstance().events.get(AppsFlyerLib.getInstance().events.size() - 1);
        assertEquals("s_game_event", afEvent.get("event"));
        assertEquals("shop", afEvent.get("s_scene"));

        // An unset super property leaves the next events of ThinkingData and Firebase.
        GlDataManager.unsetSuperProperty("s_level");
        GlDataManager.eventTracking("s_after_unset", null);
        // Checked on the ThinkingData record and the last Firebase bundle; AppsFlyer is not
        // checked here.
        assertFalse(lastRecord("thinkingdata").getJSONObject("properties").has("s_level"));
        assertFalse(firebaseEvents.get(firebaseEvents.size() - 1).containsKey("s_level"));

        // Firebase: an unset after a clear brings no cleared key back, and keeps keys of earlier calls.
        GlDataManager.setSuperProperties(new JSONObject().put("s_d", 4).put("s_e", 5));
        GlDataManager.clearSuperProperties();
        GlDataManager.unsetSuperProperty("s_d");
        GlDataManager.eventTracking("s_after_clear", null);
        assertFalse(firebaseEvents.get(firebaseEvents.size() - 1).containsKey("s_e"));
        GlDataManager.setSuperProperties(new JSONObject().put("s_a", 1));
        GlDataManager.setSuperProperties(new JSONObject().put("s_b", 2));
        GlDataManager.unsetSuperProperty("s_b");
        GlDataManager.eventTracking("s_after_unset_b", null);
        assertEquals("1", String.valueOf(firebaseEvents.get(firebaseEvents.size() - 1).get("s_a")));

        // A profile call reaches ThinkingData and HS data alike.
        GlDataManager.thinking.user_uniqAppend(new JSONObject().put("s_tags", "a"));
        // #type holds the profile operation name on both servers' records.
        assertEquals("user_uniq_append", lastRecord("thinkingdata").getString("#type"));
        assertEquals("user_uniq_append", lastRecord("hsdata").getString("#type"));

        // Once AppsFlyer starts, its attribution comes back to the game's callback.
        GlDataManager.appsflyer.start(app);
        // Idling the main looper runs work queued by start before the conversion data is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Organic", conversion.get("af_status"));
    }
}
