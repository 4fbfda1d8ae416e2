/*
 * Holds remote ad-pacing settings in static fields, with interstitial and reward values kept
 * apart. Separate parse methods fill them, and each one ignores a null config. parseSubConfigs
 * passes the "corridor" and "multi_scope" sections on to FloorFactorConfig and MultiScopeConfig,
 * which keep their own rule maps. The methods can run in any order because each writes only its
 * own fields.
 */
package app.remoteconfig;

import org.json.JSONObject;

public abstract class AdFrequencyConfig {
    public static int installHourInterstitial;
    public static int installHourReward;
    public static int retryCountInterstitial;
    public static int retryCountReward;
    public static double interstitialNumber1;
    public static double interstitialNumber2;
    public static double interstitialNumber3;
    public static double rewardNumber1;
    public static double rewardNumber2;
    public static double rewardNumber3;

    public static void parseSubConfigs(final JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                if (jSONObject.has("corridor")) {
                    // optJSONObject may give null here, and loadRules returns at once on null, so
                    // a non-object "corridor" value leaves the stored rules as they were.
                    FloorFactorConfig.loadRules(jSONObject.optJSONObject("corridor"));
                }
                if (jSONObject.has("multi_scope")) {
                    MultiScopeConfig.parseRules(jSONObject.optJSONObject("multi_scope"));
                }
            } catch (final Exception ignored) {
            }
        }
    }

    public static void parseInstallHours(final JSONObject jSONObject) {
        if (jSONObject != null) {
            // There is no has() guard here, unlike the other parsers: optInt returns 0 for a
            // missing or non-numeric key, so an absent value resets the field to 0 instead of
            // keeping the old one.
            installHourInterstitial = jSONObject.optInt("is_install_hour");
            installHourReward = jSONObject.optInt("rv_install_hour");
        }
    }

    public static void parseRetryCounts(final JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                if (jSONObject.has("is_retry_count")) {
                    retryCountInterstitial = jSONObject.optInt("is_retry_count");
                }
                if (jSONObject.has("rv_retry_count")) {
                    retryCountReward = jSONObject.optInt("rv_retry_count");
                }
            } catch (final Exception ignored) {
            }
        }
    }

    public static void parseNumberDoubles(final JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                if (jSONObject.has("is_number_double")) {
                    // With has() guarding the call, the explicit 0.0 default applies only when the
                    // key exists but cannot be read as a number; a missing key leaves the field
                    // untouched.
                    interstitialNumber1 = jSONObject.optDouble("is_number_double", 0.0d);
                }
                if (jSONObject.has("is_number_double2")) {
                    interstitialNumber2 = jSONObject.optDouble("is_number_double2", 0.0d);
                }
                if (jSONObject.has("is_number_double3")) {
                    interstitialNumber3 = jSONObject.optDouble("is_number_double3", 0.0d);
                }
                if (jSONObject.has("rv_number_double")) {
                    rewardNumber1 = jSONObject.optDouble("rv_number_double", 0.0d);
                }
                if (jSONObject.has("rv_number_double2")) {
                    rewardNumber2 = jSONObject.optDouble("rv_number_double2", 0.0d);
                }
                if (jSONObject.has("rv_number_double3")) {
                    rewardNumber3 = jSONObject.optDouble("rv_number_double3", 0.0d);
                }
            } catch (final Throwable ignored) {
            }
        }
    }
}
