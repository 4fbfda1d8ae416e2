package p.haeg.ads

import org.json.JSONObject

/** AdMob's banner settings. */
class AdMobBannerConfig(jsonObject: JSONObject?) : AdConfigParser(jsonObject, "banner")
