// Stand-in for the ThinkingData Android SDK (an AAR, not served here): one instance per app id and
// server, super properties merged into each tracked event, a distinct id made once. Each event and
// user-profile call of every instance is kept in `records` (with the app id and server it was
// meant for) and logged; nothing is sent anywhere.
package cn.thinkingdata.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    public enum AutoTrackEventType { APP_START, APP_END, APP_INSTALL }

    private static final Map<String, ThinkingAnalyticsSDK> instances = new HashMap<>();

    /** Each call made, as {"#app_id", "#server_url", "#type", "#event_name" (events only), "properties"}. */
    public static final List<JSONObject> records = new ArrayList<>();
    private final String appId;
    private final String serverUrl;
    private final String distinctId = UUID.randomUUID().toString();
    private JSONObject superProperties = new JSONObject();
    private final Map<String, Long> timedEvents = new HashMap<>();

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String serverUrl) {
        String key = appId + "@" + serverUrl;
        ThinkingAnalyticsSDK sdk = instances.get(key);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(appId, serverUrl);
            instances.put(key, sdk);
        }
        return sdk;
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        try {
            putAll(merged, superProperties);
            putAll(merged, properties);
            Long start = timedEvents.remove(eventName);
            if (start != null) {
                merged.put("#duration", (System.currentTimeMillis() - start) / 1000.0);
            }
            record("track", eventName, merged);
        } catch (JSONException ignored) {
        }
    }

    public synchronized void timeEvent(String eventName) {
        timedEvents.put(eventName, System.currentTimeMillis());
    }

    public synchronized void setSuperProperties(JSONObject properties) {
        try {
            putAll(superProperties, properties);
        } catch (JSONException ignored) {
        }
    }

    public synchronized void unsetSuperProperty(String name) {
        superProperties.remove(name);
    }

    public synchronized void clearSuperProperties() {
        superProperties = new JSONObject();
    }

    public synchronized JSONObject getSuperProperties() {
        return superProperties;
    }

    public void user_set(JSONObject properties) { record("user_set", null, properties); }
    public void user_setOnce(JSONObject properties) { record("user_setOnce", null, properties); }
    public void user_add(JSONObject properties) { record("user_add", null, properties); }
    public void user_append(JSONObject properties) { record("user_append", null, properties); }
    public void user_uniqAppend(JSONObject properties) { record("user_uniq_append", null, properties); }

    public void user_unset(String... names) {
        JSONObject properties = new JSONObject();
        try {
            for (String name : names) {
                properties.put(name, 0);
            }
        } catch (JSONException ignored) {
        }
        record("user_unset", null, properties);
    }

    /**
     * This stub tracks only ta_app_start, once, at the moment of the call; ThinkingData's SDK
     * tracks app start, end and install events as the app's lifecycle changes.
     */
    public void enableAutoTrack(List<AutoTrackEventType> types) {
        if (types.contains(AutoTrackEventType.APP_START)) {
            track("ta_app_start", new JSONObject());
        }
    }

    /**
     * In this stub flush only writes a log line; ThinkingData's flush uploads the pending events
     * to the server.
     */
    public void flush() {
        Log.i("ThinkingAnalyticsSDK", appId + " flush");
    }

    public String getDistinctId() {
        return distinctId;
    }

    private void record(String type, String eventName, JSONObject properties) {
        JSONObject item = new JSONObject();
        try {
            item.put("#app_id", appId);
            item.put("#server_url", serverUrl);
            item.put("#type", type);
            item.put("#event_name", eventName);
            item.put("properties", properties == null ? new JSONObject() : properties);
        } catch (JSONException ignored) {
        }
        synchronized (records) {
            records.add(item);
        }
        Log.i("ThinkingAnalyticsSDK", item.toString());
    }

    private static void putAll(JSONObject to, JSONObject from) throws JSONException {
        if (from == null) {
            return;
        }
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            to.put(key, from.get(key));
        }
    }
}
