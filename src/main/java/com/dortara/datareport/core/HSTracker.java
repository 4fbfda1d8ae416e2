/*
 * Keeps a ThinkingData SDK instance of its own, apart from the main analytics one, and passes
 * track, super-property and user-profile calls straight through to it. initThinkingDataSDK creates
 * it once. getInstance returns null until then, so callers check isInitSdk first.
 */
package com.dortara.datareport.core;

import android.content.Context;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

/**
 * The second ThinkingData tracker ("HS data"), kept apart from the ThinkingData platform: its own
 * instance, its own super properties. Callers check isInitSdk() before getInstance().
 */
public class HSTracker {
    /**
     * volatile so that isInitSdk and getInstance, which are not synchronized, see the instance
     * once the initialiser has written it.
     */
    private static volatile HSTracker instance;
    private final ThinkingAnalyticsSDK sdk;

    private HSTracker(ThinkingAnalyticsSDK sdk) {
        this.sdk = sdk;
    }

    /**
     * The null check runs inside the class lock, so two threads racing here create one tracker. A
     * later call with a different appId is ignored.
     */
    public static synchronized void initThinkingDataSDK(Context context, String appId) {
        if (instance == null) {
            // The server URL comes from the system property hsdata.server_url, with the literal
            // fallback when that property is not set.
            instance = new HSTracker(ThinkingAnalyticsSDK.sharedInstance(context, appId,
                    System.getProperty("hsdata.server_url", "hsdata")));
        }
    }

    public static boolean isInitSdk() {
        return instance != null;
    }

    public static HSTracker getInstance() {
        return instance;
    }

    public void setSuperProperties(JSONObject properties) {
        sdk.setSuperProperties(properties);
    }

    public void track(String eventName, JSONObject properties) {
        sdk.track(eventName, properties);
    }

    public void user_set(JSONObject properties) {
        sdk.user_set(properties);
    }

    public void user_uniqAppend(JSONObject properties) {
        sdk.user_uniqAppend(properties);
    }
}
