/*
 * Stores three remote strings of ad unit ids, for interstitial, reward and banner ads, with "n" as
 * the default meaning none is set; the has... methods report whether each one now differs from
 * "n".
 */
package app.remoteconfig;

import app.adstore.StringUtil;

import org.json.JSONObject;

public abstract class B2bDisableConfig {
    public static String baDisableB2bIds = "n";

    public static String interstitialDisableB2bIds = "n";

    public static String rewardDisableB2bIds = "n";

    public static boolean hasBannerB2bIds() {
        return !StringUtil.isEqual("n", baDisableB2bIds);
    }

    public static boolean hasInterstitialB2bIds() {
        return !StringUtil.isEqual("n", interstitialDisableB2bIds);
    }

    public static boolean hasRewardB2bIdsConfigured() {
        return !StringUtil.isEqual("n", rewardDisableB2bIds);
    }

    public static void parseB2bDisable(final JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                // optString returns "" for an absent key, so a list missing from the config no
                // longer equals "n", and its has... check returns true.
                interstitialDisableB2bIds = jSONObject.optString("is_disable_b2b_ad_unit_ids");
                rewardDisableB2bIds = jSONObject.optString("rv_disable_b2b_ad_unit_ids");
                baDisableB2bIds = jSONObject.optString("ba_disable_b2b_ad_unit_ids");
            } catch (final Exception ignored) {
            }
        }
    }
}
