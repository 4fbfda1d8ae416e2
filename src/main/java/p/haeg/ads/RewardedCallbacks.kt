package p.haeg.ads

import org.json.JSONObject

/**
 * What the Unity Ads controllers answer about their ad beside the controller's own members: the
 * ad's JSON, its data as handed on, its fallback, and the hooks for a ready and a displayed ad.
 */
interface RewardedCallbacks {
    fun getFallbackData(ad: Any?): Any? = null

    fun transformData(data: Any?, rewardedClassName: String?): Any? = data

    fun getJsonData(data: Any): JSONObject? = null

    fun onAdReady(adObject: Any?) {}

    fun onDisplay(ad: Any?) {}
}
