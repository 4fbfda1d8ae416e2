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

    /** Set when the ad is one that the mediator cached (cachedAd names it), cleared otherwise. */
    var isCached: Boolean = false
    var cachedAd: Any? = null

    /** What reads the ad's creative, set by the network's adapter factory. */
    var metaDataExtractor: AdMetaData<*>? = null

    val adUnitId: String?
        get() = mediatorExtraData.adUnitId
}
