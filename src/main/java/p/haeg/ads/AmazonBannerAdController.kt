package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * The wrapper of an Amazon banner that a mediator served: the ad's own DTBAdResponse is read as the
 * bid, the same way AmazonBidAdapter2 reads one that won the publisher's in-app bidding.
 */
internal class AmazonBannerAdController(
    mediatorExtraData: MediatorExtraData?,
    adObject: Any?,
    eventBus: EventBus?,
    config: AmazonBannerConfig,
) : AmazonBidAdapter2(OwnBid(adObject), config, mediatorExtraData, eventBus) {

    /** Hands out the ad's own response as its Amazon bid, for every format and unit. */
    private class OwnBid(private val response: Any?) : InAppBidding {
        override fun getPrebidObject(adFormat: AdFormat, mediationAdUnitId: String?): Any? = null

        override fun getAmazonObject(adFormat: AdFormat, mediationAdUnitId: String?): Any? = response

        override fun getNimbusObject(adFormat: AdFormat, mediationAdUnitId: String?): Any? = null
    }
}
