package p.haeg.ads

import org.json.JSONObject

/** Reads a network's native ad, or the data its metadata holds, as JSON. */
interface NativeAdJsonExtractor {
    fun extractJson(nativeAd: Any): JSONObject?

    fun extractJsonFromData(nativeAd: Any, metaData: AdMetaData<*>?): JSONObject?
}
