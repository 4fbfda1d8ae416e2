package p.haeg.ads

import org.json.JSONObject

/**
 * Parameter class for interstitial ad configuration.
 *
 * @param jsonObject Raw configuration JSON for the interstitial ad.
 */
class InterstitialAdParams(
    jsonObject: JSONObject?
) : AdConfigParser(jsonObject, "interstitial")
