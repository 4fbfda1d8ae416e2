/*
 * Passes the given JSON object, which may be null, to BaseAdNetworkConfig with the fixed name
 * "interstitial".
 */
package p.haeg.ads

import org.json.JSONObject

class InterstitialJsonAdData(
    jsonObject: JSONObject?,
) : BaseAdNetworkConfig(jsonObject, "interstitial")
