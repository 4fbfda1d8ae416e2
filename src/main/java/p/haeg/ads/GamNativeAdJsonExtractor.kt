/*
 * Builds a flat JSON object from a Google Mobile Ads native ad, or returns JSON already held in
 * the ad's metadata. extractJson builds only when the NativeAd class exists at runtime and the
 * object is one; otherwise it returns null.
 */
package p.haeg.ads

import com.google.android.gms.ads.nativead.NativeAd
import org.json.JSONObject

class GamNativeAdJsonExtractor : NativeAdJsonExtractor {

    override fun extractJson(nativeAd: Any): JSONObject? {
        if (ClassUtils.isClassAvailable("com.google.android.gms.ads.nativead.NativeAd") &&
            nativeAd is NativeAd) {
                return buildJson(nativeAd)
        }
        return null
    }

    override fun extractJsonFromData(nativeAd: Any, metaData: AdMetaData<*>?): JSONObject? {
        return metaData?.getData() as? JSONObject
    }

    fun buildJson(ad: NativeAd): JSONObject? {
        return try {
            val obj = JSONObject().apply {
                put("icon", ad.icon?.uri)
                put("advertiser", ad.advertiser)
                put("body", ad.body)
                put("callToActionText", ad.callToAction)
                put("headline", ad.headline)
                put("price", ad.price)
                put("starRating", ad.starRating)
                put("store", ad.store)
                // Images go under index keys, so two images add keys "0" and "1" beside the named
                // fields.
                ad.images.forEachIndexed { index, img ->
                    put(index.toString(), img.uri)
                }
            }
            obj
        } catch (e: Exception) {
            ErrorLogger.log(e)
            null
        }
    }
}
