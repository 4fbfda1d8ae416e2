package p.haeg.ads

import com.google.gson.Gson
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/**
 * Unity Ads rewarded settings, from the "rewarded" section of the network's config JSON: how deep
 * the ad's text fields are gathered ("fields"), where its tag and its creative id sit in them
 * ("tag", "cid"), and the depths of its web view ("wv").
 */
class UnityRewardedConfig(json: JSONObject?) {
    private val section = json?.optJSONObject("rewarded")
    private val fieldsConfig: AdDataConfig = section.dataConfig("fields")
    private val tagConfig: AdDataConfig = section.dataConfig("tag")
    private val cidConfig: AdDataConfig = section.dataConfig("cid")
    val details: RefGenericConfigAdNetworksDetails? = section?.optJSONObject("wv")
        ?.let { Gson().fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }

    fun getFieldsConfig(): AdDataConfig = fieldsConfig

    fun getTagConfig(): AdDataConfig = tagConfig

    fun getCidConfig(): AdDataConfig = cidConfig
}
