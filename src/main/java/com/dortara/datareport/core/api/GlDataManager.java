/*
 * Static facade that sends tracking calls to the ADataSDKContext singleton and, for some calls,
 * also to HSTracker. init registers the config and callbacks with ADataSDKContext first, then
 * starts HSTracker's thinking SDK when the config allows it. Every later HSTracker call is guarded
 * by HSTracker.isInitSdk(), so those mirror calls are dropped until HSTracker has been started.
 * Nested classes group calls by route: HSData for HSTracker-side events, and appsflyer, firebase
 * and thinking for the other backends. Property maps are converted to JSONObject with
 * BundleConverter before they reach HSTracker.
 */
package com.dortara.datareport.core.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.adstore.BundleConverter;

import com.dortara.datareport.core.HSTracker;
import com.dortara.datareport.core.mediation.ADataFuncMediation;
import com.dortara.datareport.core.mediation.ADataSDKContext;
import com.dortara.datareport.core.mediation.IADataFuncMediationDoAction;
import com.dortara.datareport.thinkingdata.WThinkingDataAdapter;

import java.util.Map;

import org.json.JSONObject;

public abstract  class GlDataManager {
    public static String S_Core_SDKVersion = "DataCore_V1.0.2.6";

    /**
     * Convenience overload with no distinct-ID callback; it passes null for that callback to the
     * full init.
     */
    static public void init(Context t_context, LizDataInitConfig t_config, IntDataAFInterface t_afcallback){
        GlDataManager.init(t_context, t_config, null, t_afcallback);
    }

    static public void init(Context t_context, LizDataInitConfig t_config, FatDataThinkingInterface t_thcallback, IntDataAFInterface t_afcallback){
        // t_config must be non-null, since ADataSDKContext receives it and its fields are read
        // right after.
        ADataSDKContext.getInstance().initPlatform(t_context, t_config, t_thcallback, t_afcallback);
        // HSTracker starts only when isInitHsData is true and thinkingAppId is set. A null
        // isInitHsData throws NullPointerException when it is unboxed.
        if(t_config.isInitHsData && t_config.thinkingAppId != null)
        {
            HSTracker.initThinkingDataSDK(t_context, t_config.thinkingAppId);
        }
    }

    /**
     * Hands the map to the mediation instances through the setSuperProperties action. If HSTracker
     * is running, it also converts the map to JSON and sets it there.
     */
    static public void setSuperPropertiesByMap(final Map<String, Object> properties) {
        ADataSDKContext.getInstance().eachInstanceSuperProperties(new IADataFuncMediationDoAction() {
            @Override
            public void setSuperProperties(ADataFuncMediation instance) {
                instance.setSuperPropertiesByMap(properties);
            }
        });
        if(HSTracker.isInitSdk()){
            JSONObject pro = BundleConverter.toJson(properties);
            HSTracker.getInstance().setSuperProperties(pro);
        }
    }

    static public void setSuperProperties(Object properties) {
        // The cast runs before any backend is called, so a non-JSONObject argument throws
        // ClassCastException with nothing applied.
        ADataSDKContext.getInstance().setSuperProperties((JSONObject)properties);
        if(HSTracker.isInitSdk()){
            HSTracker.getInstance().setSuperProperties((JSONObject)properties);
        }
    }

    /**
     * Unlike the two setters, unset and clear reach only ADataSDKContext and never call HSTracker.
     */
    static public void unsetSuperProperty(String property) {
        ADataSDKContext.getInstance().unsetSuperProperty(property);
    }

    static public void clearSuperProperties() {
        ADataSDKContext.getInstance().clearSuperProperties();
    }

    /**
     * ADataSDKContext gets the event first, then HSTracker through HSData, which sends a null map
     * as an empty JSON object.
     */
    static public void eventTracking(String event, Map<String, Object> properties) {
        ADataSDKContext.getInstance().eventTracking(event, properties);
        HSData.hseventTracking(event, properties);
    }
    /**
     * Marks a cold start through the UnPingStatus singleton, which acts only on its first call.
     */
    public void onCreate(Activity activity){
        UnPingStatus.getInstance().coldStart();
    }

    /**Sends the event through HSTracker once its SDK is initialized.*/
    public static void hsTrack(String eventName, JSONObject properties){
        // Events sent before initThinkingDataSDK has run are dropped here, not queued.
        if(HSTracker.isInitSdk()){
            HSTracker.getInstance().track(eventName, properties);
        }
    }
    /**
     * Event methods here reach only HSTracker, never ADataSDKContext, while hsAdBannerRevenue goes
     * only to ADataSDKContext.
     */
    public static class HSData {

        /**Sends the event through HSTracker; a null map is sent as an empty object.*/
        public static void hseventTracking(String event, Map<String, Object> properties) {
            JSONObject strProp = properties == null ? new JSONObject() : BundleConverter.toJson(properties);
            hsTrack(event, strProp);
        }

        /**
         * The JSON overload needs no conversion and passes properties to hsTrack unchanged, null
         * included.
         */
        public static void hseventTracking(String event, JSONObject properties) {
            hsTrack(event, properties);
        }
        /**
         * All ten arguments are forwarded to ADataSDKContext unchanged; HSTracker is not called
         * from here.
         */
        public static void hsAdBannerRevenue(String placement, double revenue, String unitid, String platform, String adNetwork, String networkUnitId, String adType, String planMsg, String providerMsg, String extFieldsDict){
            ADataSDKContext.getInstance().hsAdBannerRevenue(placement, revenue, unitid, platform, adNetwork, networkUnitId, adType, planMsg, providerMsg, extFieldsDict);
        }
    }

    /**
     * Calls in this group reach only ADataSDKContext's af-prefixed routes and start; none of them
     * is mirrored to HSTracker.
     */
    public static class appsflyer {
        public static void eventTracking(String event, Map<String, Object> properties) {
            ADataSDKContext.getInstance().afeventTracking(event, properties);
        }

        /**
         * The currency and numeric value travel as separate arguments alongside the revenue detail
         * map.
         */
        public static void adRevenue(Map<String, String> revenue, String revenueCurrency, double revenueValue) {
            ADataSDKContext.getInstance().afAdRevenue(revenue, revenueCurrency, revenueValue);
        }

        public static void start(Context context) {
            ADataSDKContext.getInstance().start(context);
        }
    }

    /**
     * Takes an Android Bundle rather than a Map or JSONObject and forwards it as is, with no
     * HSTracker mirror.
     */
    public static class firebase {
        public static void eventTracking(String event, Bundle properties) {
            ADataSDKContext.getInstance().fbeventTracking(event, properties);
        }
        public static void fbSetConsentTypes(boolean consent) {
            ADataSDKContext.getInstance().fbSetConsentTypes(consent);
        }
    }

    /**
     * Only eventTracking, user_set and user_uniqAppend also reach HSTracker; every other method
     * here goes to ADataSDKContext alone.
     */
    public static class thinking {

        public static String lastEvent = "";
        public static void eventTracking(String event, JSONObject properties) {
            // lastEvent is set before sending, so it holds the name even if a later step throws.
            lastEvent = event;
            ADataSDKContext.getInstance().theventTracking(event, properties);
            hsTrack(event, properties);
        }

        public static void eventStart(String event) {
            ADataSDKContext.getInstance().eventStart(event);
        }

        public static void eventEnd(String event, JSONObject properties) {
            ADataSDKContext.getInstance().eventEnd(event, properties);
        }

        public static void user_add(JSONObject properties) {
            ADataSDKContext.getInstance().user_add(properties);
        }

        public static void user_unset(String propertieName) {
            ADataSDKContext.getInstance().user_unset(propertieName);
        }

        public static void user_set(JSONObject properties) {
            ADataSDKContext.getInstance().user_set(properties);

            if(HSTracker.isInitSdk()){
                HSTracker.getInstance().user_set(properties);
            }
        }
        public static void user_append(JSONObject properties) {
            ADataSDKContext.getInstance().user_append(properties);
        }

        public static void user_uniqAppend(JSONObject properties) {
            // Only a thinking object that is a WThinkingDataAdapter receives the append; any other
            // value is skipped, but HSTracker still gets the properties.
            Object obj = ADataSDKContext.getInstance().getThinkingObjet();
            if (obj != null && obj instanceof WThinkingDataAdapter) {
                ((WThinkingDataAdapter)obj).user_uniqAppend(properties);
            }
            if(HSTracker.isInitSdk()){
                HSTracker.getInstance().user_uniqAppend(properties);
            }
        }

        public static void user_setOnce(JSONObject properties) {
            ADataSDKContext.getInstance().user_setOnce(properties);
        }

        public static void flush() {
            ADataSDKContext.getInstance().thFlush();
        }

        public static String distinctId() {
            return ADataSDKContext.getInstance().thDistinctId();
        }

        public static void adRevenue(String channel, double revenue, String payMoneyType, String payMethod, String orderId, String unionId, String adType, String plan, String providerMsg){
            ADataSDKContext.getInstance().thadRevenue(channel, revenue, payMoneyType, payMethod, orderId, unionId, adType, plan, providerMsg);
        }

        /**
         * Same as the overload above plus a country argument; both forward their fields unchanged.
         */
        public static void adRevenue(String channel, double revenue, String payMoneyType, String payMethod, String orderId, String unionId, String adType, String plan, String providerMsg, String country){
            ADataSDKContext.getInstance().thadRevenue(channel, revenue, payMoneyType, payMethod, orderId, unionId, adType, plan, providerMsg, country);
        }
        public static void enableOpenTrack() {
            ADataSDKContext.getInstance().enableOpenTrack();
        }
    }
    public static class datatester {
        public static void eventTracking(String event, JSONObject properties) {
        }
    }
}
