/*
 * Builds a Bigo interstitial adapter. It loads the interstitial config, picks a VAST or fallback
 * extractor from the params' VAST flag, hands it a weak reference to the ad and stores it on the
 * params. The content type the extractor reports then selects a VAST, JSON or default adapter.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

import java.lang.ref.WeakReference

internal class BigoInterstitialFactory {
    fun createAdapter(adNetworkParams: AdNetworkParams): BaseAdAdapter {
        // A plain cast, so any result other than a BigoInterstitialConfig throws.
        val config = ConfigManager.getInstance().getConfig(
            AdSdk.BIGO_ADS,
            AdFormat.INTERSTITIAL,
        ) as BigoInterstitialConfig

        // The VAST branch references the mediator's adView and the fallback branch the ad object;
        // when that object is null, no ref is set.
        val extractor: BigoFallbackExtractor = if (adNetworkParams.isVast) {
            BigoVastExtractor(
                AdFormat.INTERSTITIAL,
                config
            ).apply { adNetworkParams.mediatorExtraData.adView?.let { setAdRef(WeakReference<Any>(it)) } }
        } else {
            BigoFallbackExtractor(
                AdFormat.INTERSTITIAL,
                config,
                DataSourcePair(
                    AdObjectType.BIGO_INTERSTITIAL_VAST_DATA,
                    AdObjectType.BIGO_INTERSTITIAL_MRAID_DATA
                )
            ).apply { adNetworkParams.adObject?.let { setAdRef(WeakReference<Any>(it)) } }
        }
        adNetworkParams.metaDataExtractor = extractor
        return when (extractor.getAdType()) {
            AdContentType.VAST -> {
                BigoVastAdapter(adNetworkParams)
            }
            AdContentType.JSON -> {
                BigoJsonAdapter(adNetworkParams)
            }
            else -> {
                BigoDefaultAdapter(adNetworkParams)
            }
        }
    }
}
