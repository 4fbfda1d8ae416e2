package p.haeg.ads

import com.mbridge.msdk.out.Campaign
import org.json.JSONObject

/** Turns a Mintegral native ad (the campaign in it), or the data read from it, into the JSON that the engine checks. */
class MintegralNativeSource : NativeAdMapper {
    override fun toJson(nativeAd: Any): JSONObject? {
        // Null without Mintegral's SDK or a campaign in the ad; null texts are left out.
        if (!ClassUtils.isClassAvailable("com.mbridge.msdk.out.Campaign")) return null
        val campaign = ObjectFactory.create(AdObjectType.MINTEGRAL_NATIVE_CAMPAIGN, Campaign::class.java, nativeAd, null)
            ?: return null
        return JSONObject().apply {
            put("title", campaign.appName)
            put("description", campaign.appDesc)
            put("buttonText", campaign.adCall)
        }
    }

    override fun toJsonFromData(nativeAd: Any, adMetaData: AdMetaData<*>?): JSONObject? =
        adMetaData?.getData() as? JSONObject ?: toJson(nativeAd)
}
