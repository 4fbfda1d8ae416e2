package p.haeg.ads

import org.json.JSONObject

/**
 * Fyber (DT Exchange) rewarded settings. As the engine's config of FYBER/REWARDED, from the
 * "rewarded" section of the network's config JSON: how deep the ad spot's response is sought in the
 * ad ("data") and how deep its web view ("wv"). Built from the SDK's object keys instead, it names
 * what FyberRewardedController seeks: the spot's response and the VAST tag in it.
 */
class FyberRewardedConfig(json: JSONObject?) {
    private val section = json?.optJSONObject("rewarded")
    private val dataConfig: AdDataConfig = section.dataConfig("data")
    private val webViewConfig: AdDataConfig = section.dataConfig("wv")

    var responseKey: AdObjectType? = null
        private set
    var vastTagKey: AdObjectType? = null
        private set

    constructor(
        adSpotManager: AdObjectType, cid: AdObjectType, fullScreenUnitController: AdObjectType,
        unitController: AdObjectType, adSpot: AdObjectType, vastTag: AdObjectType,
        vastEscapedTag: AdObjectType, htmlViewTag: AdObjectType, tnsResponse: AdObjectType,
    ) : this(null) {
        responseKey = tnsResponse
        vastTagKey = vastTag
    }

    fun getDataConfig(): AdDataConfig = dataConfig

    fun getWebViewConfig(): AdDataConfig = webViewConfig
}
