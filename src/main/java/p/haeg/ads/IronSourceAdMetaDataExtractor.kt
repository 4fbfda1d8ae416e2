package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads an ironSource ad's creative: the JSON string that its ad object holds (found down to the
 * config's depth), with its creative id, for the placement it was shown in.
 */
class IronSourceAdMetaDataExtractor(
    private val config: IronSourceRewardedConfig?,
    val sdk: AdSdk,
    val adFormat: AdFormat,
    private val placementId: String?
) : JsonMetaDataExtractor(MediationAdFactory.CREATIVE_ID) {

    override fun getPlacementId(): String? = placementId

    override fun readJson(ad: Any): JSONObject? = try {
        ObjectFactory.findString(null, ad, "\"${MediationAdFactory.CREATIVE_ID}\"", config?.config?.md?.toInt()?.takeIf { it > 0 })
            ?.let { JSONObject(it) }
    } catch (e: JSONException) {
        null
    }
}
