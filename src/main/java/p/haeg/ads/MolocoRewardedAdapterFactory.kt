package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/** Builds the adapter of a Moloco rewarded ad, with the extractor that reads the ad. */
class MolocoRewardedAdapterFactory {
    fun create(adNetworkParams: AdNetworkParams): CachedAdWrapper {
        val config = ConfigManager.getInstance().getConfig(AdSdk.MOLOCO, AdFormat.REWARDED) as? MolocoRewardedConfig
        adNetworkParams.metaDataExtractor = MolocoMetaDataExtractor(config?.adNetworksDetails).apply {
            adNetworkParams.adObject?.let { parseAdView(WeakReference(it)) }
        }
        return MolocoRewardedAdController(adNetworkParams)
    }
}
