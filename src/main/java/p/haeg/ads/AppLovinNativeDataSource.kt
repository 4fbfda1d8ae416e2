package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONException
import org.json.JSONObject

/**
 * Turns AppLovin's own native ad into the JSON that the engine checks: the creative's JSON that the
 * ad holds (the string with its creative id), found in the mediator's ad as deep as the AppLovin
 * native config says.
 */
class AppLovinNativeDataSource : NativeAdMapper {
    override fun toJson(nativeAd: Any): JSONObject? {
        val config = ConfigManager.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.NATIVE) as? AdConfigParser
        val json = ObjectFactory.findString(
            AdObjectType.APPLOVIN_NATIVE_JSON, nativeAd, "\"${MediationAdFactory.CREATIVE_ID}\"", config?.config?.md?.toInt()
        )
        return try {
            json?.let { JSONObject(it) }
        } catch (e: JSONException) {
            null
        }
    }

    override fun toJsonFromData(nativeAd: Any, adMetaData: AdMetaData<*>?): JSONObject? =
        adMetaData?.getData() as? JSONObject ?: toJson(nativeAd)
}
