package p.haeg.ads

import org.json.JSONObject

/**
 * Passes the fixed key "interstitial" to the base config class.
 */
class InterstitialConfig3(
    jsonConfig: JSONObject?
) : AdConfigParser(jsonConfig, "interstitial")
