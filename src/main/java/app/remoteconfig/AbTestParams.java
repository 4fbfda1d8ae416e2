/*
 * Reads two A/B-test flags from a remote JSON config into static strings that other code can read.
 * Each flag changes only when its nested key is present, so an absent key keeps the earlier value,
 * which starts empty.
 */
package app.remoteconfig;

import org.json.JSONObject;

public abstract class AbTestParams {
    public static String extraAbtestInterstitial = "";
    public static String extraAbtestReward = "";

    public static void parseAbTest(final JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                if (jSONObject.has("interstitial")) {
                    // optJSONObject yields null for a missing or non-object value, so the null
                    // check below skips such input instead of throwing.
                    final JSONObject optJSONObject = jSONObject.optJSONObject("interstitial");
                    if (optJSONObject != null && optJSONObject.has("is_extra_abtest")) {
                        extraAbtestInterstitial = optJSONObject.optString("is_extra_abtest");
                    }
                }
                if (jSONObject.has("reward")) {
                    final JSONObject optJSONObject2 = jSONObject.optJSONObject("reward");
                    if (optJSONObject2 != null && optJSONObject2.has("rv_extra_abtest")) {
                        extraAbtestReward = optJSONObject2.optString("rv_extra_abtest");
                    }
                }
            } catch (final Exception ignored) {
            }
        }
    }
}
