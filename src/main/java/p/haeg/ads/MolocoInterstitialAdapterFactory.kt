package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/** Builds the adapter of a Moloco interstitial, with the extractor that reads the ad. */
class MolocoInterstitialAdapterFactory {
    fun create(adNetworkParams: AdNetworkParams): CachedAdWrapper {
        val config = ConfigManager.getInstance().getConfig(AdSdk.MOLOCO, AdFormat.INTERSTITIAL) as? InterstitialAdParams
        adNetworkParams.metaDataExtractor = MolocoMetaDataExtractor(config?.config).apply {
            adNetworkParams.adObject?.let { parseAdView(WeakReference(it)) }
        }
        return MolocoInterstitialAdController(adNetworkParams)
    }
}
