package p.haeg.ads

import org.json.JSONObject

/** Turns a network's native ad, or the metadata read from it, into the JSON that the engine checks. */
interface NativeAdMapper {
    fun toJson(nativeAd: Any): JSONObject?

    fun toJsonFromData(nativeAd: Any, adMetaData: AdMetaData<*>?): JSONObject?
}
