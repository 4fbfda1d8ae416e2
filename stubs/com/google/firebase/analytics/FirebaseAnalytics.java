// Stand-in for Firebase Analytics (an AAR, not served here): default event parameters are merged
// into each logged event, which is kept in `events` and logged; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {
    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private static FirebaseAnalytics instance;

    /** Each logged event: its parameters, with its name under "event". */
    public final List<Bundle> events = new ArrayList<>();
    public final Map<ConsentType, ConsentStatus> consent = new EnumMap<>(ConsentType.class);
    private final Bundle defaults = new Bundle();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        Bundle event = new Bundle(defaults);
        if (params != null) {
            event.putAll(params);
        }
        event.putString("event", name);
        events.add(event);
        Log.i("FirebaseAnalytics", name + " " + event);
    }

    public synchronized void setDefaultEventParameters(Bundle params) {
        if (params == null) {
            defaults.clear();
        } else {
            defaults.putAll(params);
        }
    }

    public synchronized void setConsent(Map<ConsentType, ConsentStatus> settings) {
        consent.putAll(settings);
    }
}
