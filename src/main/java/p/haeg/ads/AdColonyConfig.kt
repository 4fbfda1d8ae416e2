package p.haeg.ads

import org.json.JSONObject

/** AdColony settings for one format (its section key): where the ad's metadata JSON sits ("data"). */
class AdColonyConfig(json: JSONObject?, key: String) {
    val adNetworkConfig: AdDataConfig = json?.optJSONObject(key).dataConfig("data")
}
