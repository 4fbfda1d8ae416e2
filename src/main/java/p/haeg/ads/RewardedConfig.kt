/*
 * Builds an ExoPlayerConfig from the given JSON, passing "rewarded" as its second argument.
 */
package p.haeg.ads

import org.json.JSONObject

class RewardedConfig(json: JSONObject?) : ExoPlayerConfig(json, "rewarded") {
}
