/*
 * Picks and runs a metadata extractor for an ad, then maps the content type it finds to an
 * interstitial adapter. createAdapter stores the extractor in a field that getDspId, hasDspId and
 * reset also read, so those calls report on the latest createAdapter until reset clears it.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class AdNetworkProvider : AdNetworkProviderInterface {
    private var extractor: AdMetaDataExtractor<Any?>? = null
    override fun createAdapter(adNetworkParams: AdNetworkParams): BaseAdAdapter? {
        // Rewarded flows parse with an interstitial-format AdContentParser, while other flows use
        // the mediator's default extractor.
        extractor = if (adNetworkParams.isRewardedFlow()) {
            AdContentParser(AdFormat.INTERSTITIAL)
        } else {
            @Suppress("UNCHECKED_CAST")
            (DefaultMetaDataExtractor(adNetworkParams.mediatorExtraData.mediatorSdk) as AdMetaDataExtractor<Any?>)
        }
        extractor?.parseAdView(
            WeakReference(
                if (adNetworkParams.isRewardedFlow()) {
                    adNetworkParams.rewardedAdObject
                } else {
                    adNetworkParams.adObject
                }
            )
        )
        // When the parsed ad has a DSP id, no adapter is built and the params never receive the
        // extractor.
        if (hasDspId()) {
            return null
        }
        adNetworkParams.setExtractor(extractor)
        return when (extractor?.getAdType()) {
            AdContentType.JSON -> JsonInterstitialAdapter(adNetworkParams)
            AdContentType.VAST -> UnityInterstitialAdapter(adNetworkParams)
            // MRAID and UNKNOWN content share the markup adapter.
            AdContentType.MRAID, AdContentType.UNKNOWN -> MarkupInterstitialAdapter(adNetworkParams)
            null -> null
        }
    }

    override fun getDspId(): String? {
        return extractor?.getDspId()
    }

    override fun hasDspId(): Boolean {
        return extractor?.hasDspId() ?: false
    }

    override fun reset() {
        extractor?.reset()
        extractor = null
    }
}
