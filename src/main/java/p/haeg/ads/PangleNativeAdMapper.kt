/*
 * Maps a PAGNativeAd's native data to JSON, or returns null for another type or missing data;
 * toJsonFromData returns the metadata payload only if it is a JSONObject.
 */
package p.haeg.ads

import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd
import org.json.JSONException
import org.json.JSONObject

class PangleNativeAdMapper : NativeAdMapper {
    @Throws(JSONException::class)
    override fun toJson(nativeAd: Any): JSONObject? {
        val pagNativeAd = nativeAd as? PAGNativeAd
        pagNativeAd?.nativeAdData?.let { nativeAdData ->
            return JSONObject().apply {
                // A null value leaves its key out, since put with null removes the mapping.
                put("icon", nativeAdData.icon?.imageUrl)
                put("description", nativeAdData.description)
                put("title", nativeAdData.title)
                put("buttonText", nativeAdData.buttonText)
                put("mediaType", nativeAdData.mediaType.name)
            }
        }
        return null
    }

    override fun toJsonFromData(
        nativeAd: Any,
        adMetaData: AdMetaData<*>?
    ): JSONObject? {
        return adMetaData?.getData() as? JSONObject
    }
}
