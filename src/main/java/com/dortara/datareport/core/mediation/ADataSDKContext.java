/*
 * Routes analytics calls to the ThinkingData, Firebase and AppsFlyer back ends that initPlatform
 * switched on. ThinkingData and Firebase sit in the instances list, which super-property and
 * generic event calls walk, converting the payload to the form each one takes. AppsFlyer is held
 * apart as a remembered Context and receives generic events through afeventTracking. The th*,
 * user_* and fb* methods address one back end directly and do nothing while it is off, so
 * initPlatform must run before data can reach ThinkingData or Firebase.
 */
package com.dortara.datareport.core.mediation;

import android.content.Context;
import android.os.Bundle;

import analytics.firebase.FirebaseDataMediation;

import app.adstore.BundleConverter;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.dortara.datareport.core.api.AppsFlyerCallbacks;
import com.dortara.datareport.core.api.FatDataThinkingInterface;
import com.dortara.datareport.core.api.IntDataAFInterface;
import com.dortara.datareport.core.api.LizDataInitConfig;
import com.dortara.datareport.thinkingdata.WThinkingDataAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the platforms that initPlatform turned on (ThinkingData, Firebase, AppsFlyer) and hands
 * each call to those it is meant for, in the form each takes. A platform that is off gets nothing;
 * ThinkingData and Firebase, once on, are not set up again by a later initPlatform.
 */
public class ADataSDKContext {
    private static final ADataSDKContext INSTANCE = new ADataSDKContext();

    /**
     * Filled by initPlatform in setup order, ThinkingData before Firebase. The null checks there
     * keep each platform from being added twice.
     */
    private final List<ADataFuncMediation> instances = new ArrayList<>();
    private WThinkingDataAdapter thinking;
    private FirebaseDataMediation firebase;
    /**
     * Set only when initPlatform enables AppsFlyer with an app id. While it is null,
     * afeventTracking sends nothing.
     */
    private Context appsflyerContext;

    public static ADataSDKContext getInstance() {
        return INSTANCE;
    }

    public void initPlatform(Context context, LizDataInitConfig config, FatDataThinkingInterface thCallback, final IntDataAFInterface afCallback) {
        // Guarded on thinking being null, so a second initPlatform neither rebuilds the adapter
        // nor adds it to instances again.
        if (thinking == null && config.isInitThinking && config.thinkingAppId != null) {
            thinking = new WThinkingDataAdapter();
            thinking.initSDK(context, config);
            instances.add(thinking);
        }
        // Runs on each initPlatform call while ThinkingData is set up, so a caller that arrives
        // later still gets the distinct id.
        if (thinking != null && thCallback != null) {
            thCallback.getDistinctId(thinking.distinctId());
        }
        if (firebase == null && config.isInitFirebase) {
            firebase = FirebaseDataMediation.getInstance();
            firebase.initSDK(context, config);
            instances.add(firebase);
        }
        // Unlike the other two platforms, this branch has no set-up-once check: each call with
        // AppsFlyer enabled calls init again and replaces the stored context.
        if (config.isInitAppsFlyer && config.appsflyerAppId != null) {
            appsflyerContext = context;
            // The four conversion and attribution callbacks forward to AppsFlyerCallbacks together
            // with the afCallback given to this call.
            AppsFlyerLib.getInstance().init(config.appsflyerAppId, new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    AppsFlyerCallbacks.notifyConversionDataSuccess(afCallback, conversionData);
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    AppsFlyerCallbacks.notifyConversionDataFail(afCallback, errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    AppsFlyerCallbacks.notifyAppOpenAttribution(afCallback, attributionData);
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    AppsFlyerCallbacks.notifyAttributionFailure(afCallback, errorMessage);
                }
            }, context);
        }
    }

    public void eachInstanceSuperProperties(IADataFuncMediationDoAction action) {
        for (ADataFuncMediation instance : instances) {
            action.setSuperProperties(instance);
        }
    }

    /** ThinkingData takes the JSON as it is; the other platforms get it as a Map. */
    public void setSuperProperties(final JSONObject properties) {
        // Converted once before the loop, so every platform other than ThinkingData shares this
        // map. For example, {"level":3} becomes a map with key level and value 3.
        final Map<String, Object> map = toMap(properties);
        eachInstanceSuperProperties(new IADataFuncMediationDoAction() {
            @Override
            public void setSuperProperties(ADataFuncMediation instance) {
                // Reference comparison picks out the ThinkingData adapter, which takes the
                // original JSONObject rather than the map.
                if (instance == thinking) {
                    instance.setSuperProperties(properties);
                } else {
                    instance.setSuperPropertiesByMap(map);
                }
            }
        });
    }

    public void unsetSuperProperty(String property) {
        for (ADataFuncMediation instance : instances) {
            instance.unsetSuperProperty(property);
        }
    }

    public void clearSuperProperties() {
        for (ADataFuncMediation instance : instances) {
            instance.clearSuperProperties();
        }
    }

    public void eventTracking(String event, Map<String, Object> properties) {
        for (ADataFuncMediation instance : instances) {
            // Null properties reach the platforms as null. Otherwise ThinkingData gets JSON and
            // the other listed platform, Firebase, gets a Bundle, both built from the same map.
            instance.eventTracking(event, properties == null ? null
                    : instance == thinking ? BundleConverter.toJson(properties) : BundleConverter.toBundle(properties));
        }
        // AppsFlyer receives the raw map after the listed platforms, and only when it was
        // initialised.
        afeventTracking(event, properties);
    }

    public void afeventTracking(String event, Map<String, Object> properties) {
        if (appsflyerContext != null) {
            AppsFlyerLib.getInstance().logEvent(appsflyerContext, event, properties);
        }
    }

    /** An AppsFlyer "af_ad_revenue" event: the given values plus af_revenue and af_currency. */
    public void afAdRevenue(Map<String, String> revenue, String revenueCurrency, double revenueValue) {
        // For example, revenue {"placement":"home"}, currency "USD" and value 0.02 send placement,
        // af_revenue 0.02 and af_currency USD. The two fixed keys are put last, so they overwrite
        // same-named keys in revenue.
        Map<String, Object> values = new HashMap<>();
        if (revenue != null) {
            values.putAll(revenue);
        }
        values.put("af_revenue", revenueValue);
        values.put("af_currency", revenueCurrency);
        afeventTracking("af_ad_revenue", values);
    }

    /**
     * Starts AppsFlyer whether or not initPlatform enabled it.
     */
    public void start(Context context) {
        AppsFlyerLib.getInstance().start(context);
    }

    public void fbeventTracking(String event, Bundle properties) {
        if (firebase != null) {
            firebase.eventTracking(event, properties);
        }
    }

    public void fbSetConsentTypes(boolean consent) {
        if (firebase != null) {
            firebase.updateConsent(consent);
        }
    }

    public void theventTracking(String event, JSONObject properties) {
        if (thinking != null) {
            thinking.eventTracking(event, properties);
        }
    }

    /**
     * eventStart starts the SDK's timer for the event name. eventEnd is a plain theventTracking,
     * so the two are linked only by using the same event name.
     */
    public void eventStart(String event) {
        if (thinking != null) {
            thinking.eventStart(event);
        }
    }

    public void eventEnd(String event, JSONObject properties) {
        theventTracking(event, properties);
    }

    public void user_add(JSONObject properties) {
        if (thinking != null) {
            thinking.user_add(properties);
        }
    }

    public void user_unset(String propertyName) {
        if (thinking != null) {
            thinking.user_unset(propertyName);
        }
    }

    public void user_set(JSONObject properties) {
        if (thinking != null) {
            thinking.user_set(properties);
        }
    }

    public void user_append(JSONObject properties) {
        if (thinking != null) {
            thinking.user_append(properties);
        }
    }

    public void user_setOnce(JSONObject properties) {
        if (thinking != null) {
            thinking.user_setOnce(properties);
        }
    }

    /**
     * Returns the adapter itself, or null before ThinkingData is set up.
     */
    public Object getThinkingObjet() {
        return thinking;
    }

    public void thFlush() {
        if (thinking != null) {
            thinking.flush();
        }
    }

    public String thDistinctId() {
        return thinking == null ? null : thinking.distinctId();
    }

    public void thadRevenue(String channel, double revenue, String payMoneyType, String payMethod, String orderId, String unionId, String adType, String plan, String providerMsg) {
        // Passes a null country, which org.json's put treats as a removal, so the event carries no
        // country key.
        thadRevenue(channel, revenue, payMoneyType, payMethod, orderId, unionId, adType, plan, providerMsg, null);
    }

    /** A ThinkingData "ad_revenue" event with each value under its parameter's name. */
    public void thadRevenue(String channel, double revenue, String payMoneyType, String payMethod, String orderId, String unionId, String adType, String plan, String providerMsg, String country) {
        JSONObject properties = new JSONObject();
        try {
            // A null argument drops its key rather than sending null. A non-finite revenue makes
            // put throw, and the catch swallows the error, so the event then goes out with only
            // channel set.
            properties.put("channel", channel).put("revenue", revenue).put("pay_money_type", payMoneyType)
                    .put("pay_method", payMethod).put("order_id", orderId).put("union_id", unionId)
                    .put("ad_type", adType).put("plan", plan).put("provider_msg", providerMsg).put("country", country);
        } catch (JSONException ignored) {
        }
        theventTracking("ad_revenue", properties);
    }

    /** A ThinkingData "ad_banner_revenue" event; extFieldsDict, a JSON object, adds its fields. */
    public void hsAdBannerRevenue(String placement, double revenue, String unitid, String platform, String adNetwork, String networkUnitId, String adType, String planMsg, String providerMsg, String extFieldsDict) {
        JSONObject properties = new JSONObject();
        try {
            // Fields parsed from extFieldsDict form the base object. If parsing fails, the empty
            // object stays. The fixed fields are put afterwards, so they win on a name clash.
            if (extFieldsDict != null && !extFieldsDict.isEmpty()) {
                properties = new JSONObject(extFieldsDict);
            }
        } catch (JSONException ignored) {
        }
        try {
            properties.put("ad_placement", placement).put("value", revenue).put("ad_unit_id", unitid)
                    .put("platform", platform).put("ad_network", adNetwork).put("network_unit_id", networkUnitId)
                    .put("ad_type", adType).put("ad_plan", planMsg).put("provider_msg", providerMsg);
        } catch (JSONException ignored) {
        }
        theventTracking("ad_banner_revenue", properties);
    }

    public void enableOpenTrack() {
        if (thinking != null) {
            thinking.enableOpenTrack();
        }
    }

    /**
     * Copies top-level keys only. Nested objects and arrays stay as JSONObject or JSONArray
     * values, and a null json gives an empty map.
     */
    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.opt(key));
            }
        }
        return map;
    }
}
