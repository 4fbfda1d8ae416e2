package p.haeg.ads

import org.json.JSONObject

/**
 * Adds no parsing of its own and passes a fixed "interstitial" second argument to AdConfigParser.
 */
class UnityInterstitialConfig(
    jsonConfig: JSONObject?
) : AdConfigParser(jsonConfig, "interstitial")
