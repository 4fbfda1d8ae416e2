/*
 * Rewarded config that hands the JSON and "rewarded" to BaseAdNetworkConfig.
 */
package p.haeg.ads

import org.json.JSONObject

internal class RewardedAdParams(jsonObject: JSONObject?) :
    BaseAdNetworkConfig(jsonObject, "rewarded")
