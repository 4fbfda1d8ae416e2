/*
 * Sets analytics super properties at app start from counters kept in AdDataStore.
 * reportAdDisplayStats publishes hours since first open, plus one, and an optional count. The two
 * cold-start methods each raise a stored counter and publish the new value, and reportUserType
 * publishes a label chosen by a stored flag. Each method catches its own exceptions, so a
 * reporting failure does not reach the caller.
 */
package app.startreport;

import app.adstore.AdDataStore;

import com.dortara.datareport.core.api.GlDataManager;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class AppStartReporter {
    public static void reportAdDisplayStats(final int i) {
        try {
            // Negative hours are clamped to 0 and one is added, so the property starts at 1: -3 or
            // 0 hours both report 1, and 5 hours reports 6.
            int i2 = AdDataStore.getInstance().getHoursSinceFirstOpen();
            if (i2 < 0) {
                i2 = 0;
            }
            int i3 = i2 + 1;
            final HashMap hashMap = new HashMap();
            hashMap.put("s_ad_installtime_hour", i3);
            GlDataManager.setSuperPropertiesByMap(hashMap);
        } catch (Exception unused) {
        }
        // The count property is sent only for a positive i; zero or a negative value sends
        // nothing.
        if (i > 0) {
            try {
                final HashMap hashMap2 = new HashMap();
                hashMap2.put("s_ad_public_adwaynum", i);
                GlDataManager.setSuperPropertiesByMap(hashMap2);
            } catch (Exception unused2) {
            }
        }
    }

    public static void reportColdStartCountByDay(final boolean z) {
        try {
            int i = 1;
            // When z is true the daily count restarts at 1. Otherwise the stored value, default 1,
            // goes up by one, so the first call without a reset reports 2.
            if (z) {
                AdDataStore.getInstance().putInt("key_cold_start_app_count_by_day", 1);
            } else {
                int i2 = AdDataStore.getInstance().getInt("key_cold_start_app_count_by_day", 1) + 1;
                AdDataStore.getInstance().putInt("key_cold_start_app_count_by_day", i2);
                i = i2;
            }
            final JSONObject jSONObject = new JSONObject();
            jSONObject.put("app_start_count_by_day", i);
            GlDataManager.setSuperProperties(jSONObject);
        } catch (final Throwable th) {
        }
    }

    public static void reportColdStartCountByLifeCycle() {
        try {
            // The counter defaults to 0, so the first launch reports 1, and nothing here resets
            // it.
            final int i = AdDataStore.getInstance().getInt("key_cold_start_app_count_lift_cycle", 0) + 1;
            AdDataStore.getInstance().putInt("key_cold_start_app_count_lift_cycle", i);
            final JSONObject jSONObject = new JSONObject();
            jSONObject.put("app_start_count_by_life_cycle", i);
            GlDataManager.setSuperProperties(jSONObject);
        } catch (final Throwable th) {
        }
    }

    public static void reportUserType() {
        try {
            final JSONObject jSONObject = new JSONObject();
            if (AdDataStore.getInstance().getMmkv().getBoolean("key_new_user_for_app_start", false)) {
                jSONObject.put("app_start_user_type", "version_new_user");
            } else {
                jSONObject.put("app_start_user_type", "version_update_user");
            }
            GlDataManager.setSuperProperties(jSONObject);
        } catch (final Throwable th) {
        }
    }
}
