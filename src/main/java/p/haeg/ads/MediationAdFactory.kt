package p.haeg.ads

import org.json.JSONObject

/**
 * Maps a mediated ad to the JSON that the block rules are checked against: what its metadata tells
 * (creative id, content type, markup, data) and the creative and network the ad names itself, or
 * the ad itself when it is already JSON.
 */
class MediationAdFactory : NativeAdMapper {
    override fun toJson(nativeAd: Any): JSONObject? = nativeAd as? JSONObject

    override fun toJsonFromData(nativeAd: Any, adMetaData: AdMetaData<*>?): JSONObject? {
        val json = (adMetaData?.getData() as? JSONObject)?.let { JSONObject(it.toString()) } ?: JSONObject()
        (adMetaData?.getCreativeId() ?: read(nativeAd, "getCreativeId"))?.let { json.put(CREATIVE_ID, it) }
        adMetaData?.getMarkup()?.let { json.put(MARKUP, it) }
        adMetaData?.let { json.put(CONTENT_TYPE, it.getAdType().name) }
        read(nativeAd, "getNetworkName")?.let { json.put(AD_NETWORK, it) }
        return json
    }

    /** What the ad's getter tells (as a mediator's ad info has getCreativeId, getNetworkName). */
    private fun read(ad: Any, getter: String): String? = try {
        ad.javaClass.getMethod(getter).invoke(ad) as? String
    } catch (e: ReflectiveOperationException) {
        null
    }

    companion object {
        const val CREATIVE_ID = "creative_id"
        const val MARKUP = "markup"
        const val CONTENT_TYPE = "content_type"
        const val AD_NETWORK = "ad_network"
    }
}
