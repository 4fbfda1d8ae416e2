package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads an AdMob native ad served as JSON: the JSON string that the ad object (or an object below
 * it) holds, with its creative id; a null maxDepth looks as deep as ObjectFactory's default.
 */
class AdmobNativeExtractor(
    val sdk: AdSdk,
    val adFormat: AdFormat,
    private val adObjectTypeHolder: AdObjectTypeHolder,
    private val maxDepth: Int? = null,
) : JsonMetaDataExtractor(MediationAdFactory.CREATIVE_ID) {

    override fun readJson(ad: Any): JSONObject? = try {
        ObjectFactory.findString(adObjectTypeHolder.adObjectType, ad, "\"${MediationAdFactory.CREATIVE_ID}\"", maxDepth)
            ?.let { JSONObject(it) }
    } catch (e: JSONException) {
        null
    }
}
