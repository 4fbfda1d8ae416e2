package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Builds the controller of an ironSource interstitial: a bidding ad is read from its bid response,
 * another from its ad object (or the markup its mediator carried) with the placement the mediator
 * named; the ad is wrapped as an IronSourceAdWrapper.
 */
class IronSourceInterstitialAdFactory {
    fun createAdapter(adNetworkParams: AdNetworkParams): CachedAdWrapper {
        val extra = adNetworkParams.mediatorExtraData
        adNetworkParams.metaDataExtractor = if (adNetworkParams.isBidding) {
            BidAdResponse(AdFormat.INTERSTITIAL)
        } else {
            IronSourceAdMetaDataExtractor(null, extra.mediatorSdk, AdFormat.INTERSTITIAL, extra.getExtra("placement_id"))
        }
        return object : NetworkAdController(adNetworkParams, AdSdk.IRONSOURCE, null) {
            override fun createWrapper(adObject: Any?, extra: MediatorExtraData, extractor: AdMetaDataExtractor<Any>): AdEvents =
                IronSourceAdWrapper(adObject, null, extra, extractor, eventBus, adNetworkParams.isBidding)
        }
    }
}
