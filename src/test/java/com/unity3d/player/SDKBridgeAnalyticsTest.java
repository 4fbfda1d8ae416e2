/*
 * Checks that the bridge's analytics and error calls reach the ThinkingData and Bugsnag classes
 * with the expected content. A helper scans the static ThinkingAnalyticsSDK.records list for the
 * newest record of a type sent under the game's app id and server. Each test compares that
 * record's fields after a bridge call. The error test reads Bugsnag's static errors list and
 * context to see which messages get reported and how the game's stack text becomes frames.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.bugsnag.android.Bugsnag;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SDKBridgeAnalyticsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The game's last ThinkingData record of that type. */
    private static JSONObject last(String type) {
        JSONObject found = null;
        // Locks the shared list while iterating, so records added from other threads cannot change
        // it mid-loop.
        synchronized (ThinkingAnalyticsSDK.records) {
            for (JSONObject record : ThinkingAnalyticsSDK.records) {
                // Records from other app ids or servers are skipped. found keeps being
                // overwritten, so the last match in list order wins, and null comes back when
                // nothing matches.
                if (App.THINKING_APP_ID.equals(record.optString("#app_id")) && "thinkingdata".equals(record.optString("#server_url"))
                        && type.equals(record.optString("#type"))) {
                    found = record;
                }
            }
        }
        return found;
    }

    @Test
    public void gameEventsAndUserPropertiesReachThinkingData() throws Exception {
        StartedGame.start(folder.getRoot());
        SDKBridge.callNativeSetSuperProperties("{\"s_level\": 3}");
        SDKBridge.callNativeDataUpload("g_game_start", "{\"coins\": 12}");
        JSONObject event = last("track");
        assertEquals("g_game_start", event.getString("#event_name"));
        assertEquals(12, event.getJSONObject("properties").getInt("coins"));
        // s_level is not in this call's JSON; it comes from the super properties set just before,
        // which are merged into each tracked event.
        assertEquals(3, event.getJSONObject("properties").getInt("s_level"));

        // A value that is not JSON drops the event.
        SDKBridge.callNativeDataUpload("g_game_end", "not json");
        assertEquals("g_game_start", last("track").getString("#event_name"));

        // A user property goes out with the device and start-up fields.
        SDKBridge.callNativeUserUpload("first_userwaynum", "2");
        JSONObject user = last("user_set").getJSONObject("properties");
        assertEquals("2", user.getString("first_userwaynum"));
        assertTrue(user.has("cpuNum") && user.has("ramAvailNum") && user.has("startupTime"));
    }

    @Test
    public void gameErrorsReachBugsnagWithTheGameStack() throws Exception {
        StartedGame.start(folder.getRoot());
        // The errors list is static and can hold reports from earlier tests, so the test compares
        // counts taken before and after.
        int before = Bugsnag.errors.size();
        SDKBridge.callBugNotifyMsg("s_other", "{\"error_info\": \"x\", \"stack\": \"y\"}");
        SDKBridge.callBugNotifyMsg("s_bug_notify_msg", "{\"error_info\": \"boom\"}");
        // Neither call is reported: the first uses a different event name, and the second has the
        // right name but no stack field.
        assertEquals(before, Bugsnag.errors.size());

        SDKBridge.callBugNotifyMsg("s_bug_notify_msg", "{\"error_info\": \"boom\", \"stack\": \"Game.Update()\"}");
        Throwable error = Bugsnag.errors.get(Bugsnag.errors.size() - 1);
        assertEquals("boom", error.getMessage());
        // A one-line stack becomes a single frame whose class name is the whole line.
        assertEquals("Game.Update()", error.getStackTrace()[0].getClassName());
        // A multi-line stack gives one frame a line.
        SDKBridge.callBugNotifyMsg("s_bug_notify_msg", "{\"error_info\": \"boom\", \"stack\": \"Game.Update()\\nGame.Tick()\"}");
        StackTraceElement[] frames = Bugsnag.errors.get(Bugsnag.errors.size() - 1).getStackTrace();
        assertEquals(2, frames.length);
        // The frames keep the order of the lines, so the second line is at index 1.
        assertEquals("Game.Tick()", frames[1].getClassName());
        SDKBridge.setNativeBugsnagContext("level_3");
        assertEquals("level_3", Bugsnag.context);
        // Setting the context leaves the errors already reported in place.
        assertFalse(Bugsnag.errors.isEmpty());
    }
}
