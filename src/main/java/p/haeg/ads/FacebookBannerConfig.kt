package p.haeg.ads

import org.json.JSONObject

/**
 * Meta banner settings, from the "banner" section: the depths of the native object ("obj") and of
 * the AdMob banner view ("admob_view") in a mediator's ad.
 */
class FacebookBannerConfig(json: JSONObject?) {
    private val section = json?.optJSONObject("banner")
    private val nativeObjectConfig: AdDataConfig = section.dataConfig("obj")
    private val adMobViewConfig: AdDataConfig = section.dataConfig("admob_view")

    fun getNativeObjectConfig(): AdDataConfig = nativeObjectConfig

    fun getAdMobViewConfig(): AdDataConfig = adMobViewConfig
}
