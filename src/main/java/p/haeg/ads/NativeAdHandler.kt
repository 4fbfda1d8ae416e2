package p.haeg.ads

import org.json.JSONObject
import sg.bigo.ads.api.NativeAd

/** Turns a Bigo native ad, or the data read from it, into the JSON that the engine checks. */
class NativeAdHandler : NativeAdMapper {
    override fun toJson(nativeAd: Any): JSONObject? {
        // Anything that is not a Bigo NativeAd maps to null; null texts are left out.
        val bigoAd = nativeAd as? NativeAd ?: return null
        return JSONObject().apply {
            put("title", bigoAd.title)
            put("description", bigoAd.description)
            put("buttonText", bigoAd.callToAction)
        }
    }

    override fun toJsonFromData(nativeAd: Any, adMetaData: AdMetaData<*>?): JSONObject? =
        adMetaData?.getData() as? JSONObject ?: toJson(nativeAd)
}
