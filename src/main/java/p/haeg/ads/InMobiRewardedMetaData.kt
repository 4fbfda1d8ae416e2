package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * Reads an InMobi full-screen ad's JSON from its ad object: the JSON that holds the format config's
 * key, jsonMD levels below the ad; from it the creative id ("creative_id"), placement
 * ("placement_id") and spot ("spot_id").
 */
class InMobiRewardedMetaData(
    private val config: AdConfigParser,
    private val mediatorSdk: AdSdk,
    private val adFormat: AdFormat,
    private val refId: AdObjectType,
) : JsonMetaDataExtractor("creative_id") {

    override fun readJson(ad: Any): JSONObject? {
        val details = config.config ?: return null
        return AdMetadataParser.parse(refId, ad, details.key, null, details.jsonMD.toInt())
    }

    override fun getPlacementId(): String? = getData()?.optString("placement_id")?.takeIf { it.isNotEmpty() }

    fun getSpotId(): String? = getData()?.optString("spot_id")?.takeIf { it.isNotEmpty() }
}
