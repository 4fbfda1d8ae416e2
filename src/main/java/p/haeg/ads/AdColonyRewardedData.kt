/*
 * Pulls the creative id of an AdColony rewarded ad out of the ad object through reflection-driven
 * metadata parsing, and reports the creative type from isVideo. parseAdView fills creativeId, and
 * getCreativeId and getData return the stored values.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class AdColonyRewardedData(val reflectionId: AdObjectType, val config: AdColonyConfig) :
    AdMetaDataExtractor<Any>() {

    var adData: String? = null
    var isVideo = false
    private var creativeId: String = ""
    /**
     * Only adData is reset, so the next parseAdView call parses again.
     */
    override fun reset() {
        adData = null
    }

    override fun getData(): String? {
        return adData
    }

    override fun release() {
    }

    override fun getCreativeType(): CreativeType =
        if (isVideo) CreativeType.VIDEO else CreativeType.NORMAL

    override fun parseAdView(adView: WeakReference<Any>) {
        adView.get()?.let { adObject ->
            if (creativeId.isNotBlank() && adData != null) return
            val metaData = AdMetadataParser.parse(reflectionId, adObject,
                config.adNetworkConfig.me, config.adNetworkConfig.keys,
                config.adNetworkConfig.getActualMd(AdSdk.ADCOLONY, AdFormat.REWARDED))

            // If the info or metadata object is missing, the previous creativeId is kept. If a
            // metadata object lacks raw_ad_creative_id, creativeId is set to the empty string.
            creativeId = metaData?.optJSONObject("info")?.optJSONObject("metadata")
                ?.optString("raw_ad_creative_id", "") ?: creativeId
        }
    }


    fun getFallback(): Nothing? = null

    override fun getCreativeId(): String = creativeId
}
