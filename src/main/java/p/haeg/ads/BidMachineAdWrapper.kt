package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/** Holds a BidMachine full-screen ad weakly, as Moloco's wrapper does; what is read of it comes from the extractor. */
class BidMachineAdWrapper(
    ad: Any,
    activityNames: List<String>?,
    adFormat: AdFormat,
    mediatorExtraData: MediatorExtraData,
    extractor: AdMetaDataExtractor<Any>,
    eventBus: EventBus?,
) : MolocoInterstitialAdWrapper(ad, activityNames, adFormat, mediatorExtraData, extractor, eventBus) {
    override fun getAdSdk(): AdSdk = AdSdk.BID_MACHINE
}
