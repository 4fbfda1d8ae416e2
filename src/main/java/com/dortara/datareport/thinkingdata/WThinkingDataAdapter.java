/*
 * Wraps a ThinkingData SDK instance as one ADataFuncMediation platform. It sends events and super
 * properties as JSONObjects and adds timed events, user-profile updates, flush and app-start
 * auto-tracking. The SDK is created in initSDK; until then each SDK-backed call does nothing and
 * distinctId returns null.
 */
package com.dortara.datareport.thinkingdata;

import android.content.Context;

import app.adstore.BundleConverter;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.dortara.datareport.core.api.LizDataInitConfig;
import com.dortara.datareport.core.mediation.ADataFuncMediation;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

/**
 * The ThinkingData platform: events and super properties as JSONObjects, plus the user-profile
 * calls. Calls made before initSDK do nothing.
 */
public class WThinkingDataAdapter extends ADataFuncMediation {
    private ThinkingAnalyticsSDK sdk;

    @Override
    public void initSDK(Context context, LizDataInitConfig initConfig) {
        // The server URL comes from the system property thinkingdata.server_url, with the literal
        // fallback when it is unset. A repeated initSDK replaces the field with what
        // sharedInstance returns for the app id.
        sdk = ThinkingAnalyticsSDK.sharedInstance(context, initConfig.thinkingAppId,
                System.getProperty("thinkingdata.server_url", "thinkingdata"));
    }

    @Override
    public String getPlatformName() {
        return "ThinkingData";
    }

    @Override
    public String getPlatformVersion() {
        return "ThinkingDataVersion";
    }

    @Override
    public void eventTracking(String eventName, Object params) {
        if (sdk != null) {
            // The cast expects a JSONObject and accepts null; any other type throws
            // ClassCastException. ADataSDKContext converts maps to JSON before calling here.
            sdk.track(eventName, (JSONObject) params);
        }
    }

    @Override
    public void setSuperProperties(Object params) {
        // Unlike eventTracking, a null payload is skipped here rather than passed to the SDK.
        if (sdk != null && params != null) {
            sdk.setSuperProperties((JSONObject) params);
        }
    }

    @Override
    public void setSuperPropertiesByMap(Map params) {
        // The map is converted with BundleConverter and then goes through setSuperProperties, so
        // the same null and init checks apply.
        setSuperProperties(BundleConverter.toJson(params));
    }

    @Override
    public void clearSuperProperties() {
        if (sdk != null) {
            sdk.clearSuperProperties();
        }
    }

    @Override
    public void unsetSuperProperty(String key) {
        if (sdk != null) {
            sdk.unsetSuperProperty(key);
        }
    }

    public void eventStart(String event) {
        if (sdk != null) {
            // timeEvent starts ThinkingData's timer for this event name.
            sdk.timeEvent(event);
        }
    }

    public void user_add(JSONObject properties) {
        if (sdk != null) {
            sdk.user_add(properties);
        }
    }

    public void user_unset(String propertyName) {
        if (sdk != null) {
            sdk.user_unset(propertyName);
        }
    }

    public void user_set(JSONObject properties) {
        if (sdk != null) {
            sdk.user_set(properties);
        }
    }

    public void user_append(JSONObject properties) {
        if (sdk != null) {
            sdk.user_append(properties);
        }
    }

    public void user_uniqAppend(JSONObject properties) {
        if (sdk != null) {
            sdk.user_uniqAppend(properties);
        }
    }

    public void user_setOnce(JSONObject properties) {
        if (sdk != null) {
            sdk.user_setOnce(properties);
        }
    }

    public void flush() {
        if (sdk != null) {
            sdk.flush();
        }
    }

    public String distinctId() {
        return sdk == null ? null : sdk.getDistinctId();
    }

    public void enableOpenTrack() {
        if (sdk != null) {
            // Turns on the APP_START auto-track type alone.
            sdk.enableAutoTrack(Collections.singletonList(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START));
        }
    }
}
