package p.haeg.ads

import org.json.JSONObject

/**
 * Reads a network's native ad, or the data its metadata holds, as JSON: a NativeAdMapper under the
 * names that the Google native's extractor gives its members.
 */
interface NativeAdJsonExtractor : NativeAdMapper {
    fun extractJson(nativeAd: Any): JSONObject?

    fun extractJsonFromData(nativeAd: Any, metaData: AdMetaData<*>?): JSONObject?

    override fun toJson(nativeAd: Any): JSONObject? = extractJson(nativeAd)

    override fun toJsonFromData(nativeAd: Any, adMetaData: AdMetaData<*>?): JSONObject? =
        extractJsonFromData(nativeAd, adMetaData)
}
