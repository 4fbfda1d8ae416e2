package p.haeg.ads

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener
import org.json.JSONObject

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

    /** The publisher's listener, and what tells it of the verification's outcome. */
    var listener: AHListener? = null
    var eventHandler: AdEventCallback? = null

    /** The ad's data from an enrichment file, checked against the block rules beside its own. */
    var enrichmentData: JSONObject? = null

    val adUnitId: String?
        get() = mediatorExtraData.adUnitId

    /** Drops the ad and what was read of it, once its verification is over. */
    fun release() {
        adObject = null
        enrichmentData = null
    }
}
