package p.haeg.ads

import org.json.JSONObject

/** Meta rewarded settings, from the "rewarded" section: where the ad's response JSON sits ("data"). */
class FacebookRewardedConfig(json: JSONObject?) {
    private val adDataConfig: AdDataConfig = json?.optJSONObject("rewarded").dataConfig("data")

    fun getAdDataConfig(): AdDataConfig = adDataConfig
}
