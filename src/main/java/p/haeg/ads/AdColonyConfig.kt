package p.haeg.ads

import org.json.JSONObject

/**
 * AdColony settings for one format (its section key): where the AdColony SDK's ad sits in a
 * mediator's ad ("obj") and where the ad's metadata JSON sits in it ("data").
 */
class AdColonyConfig(json: JSONObject?, key: String) {
    val adObjectConfig: AdDataConfig = json?.optJSONObject(key).dataConfig("obj")
    val adNetworkConfig: AdDataConfig = json?.optJSONObject(key).dataConfig("data")
}
