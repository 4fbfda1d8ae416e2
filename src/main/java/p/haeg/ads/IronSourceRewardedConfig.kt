package p.haeg.ads

import org.json.JSONObject

/** ironSource's rewarded settings: how deep the engine looks for the ad's data in its object. */
class IronSourceRewardedConfig(jsonObject: JSONObject?) : AdConfigParser(jsonObject, "rewarded")
