/*
 * Reads a reward-ad delay in seconds from the nested path game_start_delay_sec.reward.delay_sec;
 * -1 means unset.
 */
package app.remoteconfig;

import org.json.JSONObject;

public abstract class GameStartDelayConfig {
    private static int delaySec = -1;

    public static int getDelaySec() {
        return delaySec;
    }

    public static void parseDelaySec(final JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                final JSONObject optJSONObject = jSONObject.optJSONObject("game_start_delay_sec");
                if (optJSONObject != null && optJSONObject.has("reward")) {
                    final JSONObject optJSONObject2 = optJSONObject.optJSONObject("reward");
                    if (optJSONObject2 != null) {
                        // A reward object without delay_sec, or with a non-integer value, resets
                        // delaySec to -1. A missing outer or reward object leaves it unchanged.
                        delaySec = optJSONObject2.optInt("delay_sec", -1);
                    }
                }
            } catch (final Exception ignored) {
            }
        }
    }
}
