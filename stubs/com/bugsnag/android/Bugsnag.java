// Stand-in for the Bugsnag Android notifier (an AAR, not served here): keeps what it is given
// (errors in `errors`, metadata, user, context) and logs each report; sends nothing.
package com.bugsnag.android;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Bugsnag {
    public static final List<Throwable> errors = new ArrayList<>();
    public static final Map<String, Map<String, Object>> metadata = new HashMap<>();
    public static String context;
    public static String[] user;
    private static boolean started;

    private Bugsnag() {}

    public static void start(Context androidContext) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }

    public static void notify(Throwable exception) {
        errors.add(exception);
        Log.w("Bugsnag", "notify (context " + context + ", user " + (user == null ? null : user[0]) + ")", exception);
    }

    public static void setContext(String value) {
        context = value;
    }

    public static void addMetadata(String section, String key, Object value) {
        Map<String, Object> tab = metadata.get(section);
        if (tab == null) {
            tab = new HashMap<>();
            metadata.put(section, tab);
        }
        tab.put(key, value);
    }

    public static void setUser(String id, String email, String name) {
        user = new String[] {id, email, name};
    }
}
