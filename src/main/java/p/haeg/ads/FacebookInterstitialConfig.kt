package p.haeg.ads

import org.json.JSONObject

/**
 * Meta interstitial settings, from the "interstitial" section of the network's config JSON: where
 * the InterstitialAd sits in a mediator's ad ("obj") and where its response JSON sits in it ("data").
 */
class FacebookInterstitialConfig(json: JSONObject?) {
    private val section = json?.optJSONObject("interstitial")
    val adNetworkConfig: AdDataConfig = section.dataConfig("obj")
    val adDataConfig: AdDataConfig = section.dataConfig("data")
}
