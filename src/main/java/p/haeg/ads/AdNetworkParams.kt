package p.haeg.ads

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * Everything the engine's controllers get about one ad: its mediator data, its event bus and the
 * publisher's in-app bidding objects.
 */
class AdNetworkParams(
    val mediatorExtraData: MediatorExtraData,
    val eventBus: EventBus,
) {
    var adObject: Any? = mediatorExtraData.adObject
    var inAppBidding: InAppBidding? = null

    /** Set once a banner's ad turns out to be a native ad. */
    var isNative: Boolean = false

    val adUnitId: String?
        get() = mediatorExtraData.adUnitId
}
