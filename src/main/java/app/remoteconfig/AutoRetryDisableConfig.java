/*
 * Keeps remote lists of ad unit ids for which automatic retry is off, one for interstitial and one
 * for reward ads. Both are stored as raw strings, and "n" means no list.
 */
package app.remoteconfig;

import app.adstore.StringUtil;

import org.json.JSONObject;

public abstract class AutoRetryDisableConfig {
    public static String autoRetryDisableInterstitialIds = "n";
    public static String autoRetryDisableRewardIds = "n";

    public static boolean isInterstitialAutoRetryDisabled(final String str) {
        final String str2 = autoRetryDisableInterstitialIds;
        // Membership is a String.contains test on the raw list, so any id appearing as a substring
        // of the list matches.
        return str2 != null && str2.contains(str);
    }

    public static boolean hasInterstitialDisableList() {
        return !StringUtil.isEqual("n", autoRetryDisableInterstitialIds);
    }

    public static boolean hasRewardDisableList() {
        return !StringUtil.isEqual("n", autoRetryDisableRewardIds);
    }

    public static void parseAutoRetryDisable(final JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                // optString gives "" for a missing key, and "" is not "n", so the matching
                // has...DisableList method then returns true.
                autoRetryDisableInterstitialIds = jSONObject.optString("is_disable_auto_retry_ad_unit_ids");
                autoRetryDisableRewardIds = jSONObject.optString("rv_disable_auto_retry_ad_unit_ids");
            } catch (final Exception ignored) {
            }
        }
    }

    public static boolean isRewardAutoRetryDisabled(final String str) {
        final String str2 = autoRetryDisableRewardIds;
        return str2 != null && str2.contains(str);
    }
}
