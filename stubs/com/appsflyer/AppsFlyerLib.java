// Stand-in for the AppsFlyer SDK (an AAR, not served here): keeps each logged event in `events`
// and logs it; sends nothing. On start the conversion listener gets the install's attribution from
// the settings appsflyer.af_status (default "Organic") and appsflyer.media_source, on the main looper.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    /** Each logged event: its name under "event", its values beside. */
    public final List<Map<String, Object>> events = new ArrayList<>();
    private String devKey;
    private AppsFlyerConversionListener listener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public void start(Context context) {
        if (devKey == null) {
            return;
        }
        final AppsFlyerConversionListener l = listener;
        if (l != null) {
            final Map<String, Object> data = new HashMap<>();
            data.put("af_status", System.getProperty("appsflyer.af_status", "Organic"));
            String mediaSource = System.getProperty("appsflyer.media_source");
            if (mediaSource != null) {
                data.put("media_source", mediaSource);
            }
            new Handler(Looper.getMainLooper()).post(() -> l.onConversionDataSuccess(data));
        }
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<>();
        if (eventValues != null) {
            event.putAll(eventValues);
        }
        event.put("event", eventName);
        events.add(event);
        Log.i("AppsFlyerLib", eventName + " " + eventValues);
    }
}
