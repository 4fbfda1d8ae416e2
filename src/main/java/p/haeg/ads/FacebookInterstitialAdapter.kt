package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/**
 * The wrapper of a Meta interstitial: reads the ad's response JSON from the InterstitialAd that
 * FacebookInterstitialLoader resolved, takes its creative id ("ct") as the ad's, and has the engine
 * check the ad against the block rules.
 */
class FacebookInterstitialAdapter(adNetworkParams: AdNetworkParams) :
    CachedAdWrapper by CachedAdWrapperFactory().create(readCreative(adNetworkParams)) {

    companion object {
        private fun readCreative(adNetworkParams: AdNetworkParams): AdNetworkParams {
            val config = ConfigManager.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL) as? FacebookInterstitialConfig
            val extra = adNetworkParams.mediatorExtraData
            val data: JSONObject? = config?.adDataConfig?.let {
                AdMetadataParser.parse(AdObjectType.FACEBOOK_INTERSTITIAL_OBJECT, adNetworkParams.adObject, it.me, it.keys,
                    it.getActualMd(extra.mediatorSdk, AdFormat.INTERSTITIAL))
            }
            data?.optString("ct")?.takeIf { it.isNotEmpty() }?.let { extra.creativeId = it }
            return adNetworkParams
        }
    }
}
