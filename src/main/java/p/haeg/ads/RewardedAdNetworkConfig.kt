package p.haeg.ads

import org.json.JSONObject

/**
 * Reads its settings from the "rewarded" key of the given JSON.
 */
class RewardedAdNetworkConfig(json: JSONObject?) : AdConfigParser(json, "rewarded")
