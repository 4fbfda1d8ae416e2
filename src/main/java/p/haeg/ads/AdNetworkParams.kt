package p.haeg.ads

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import com.mibefen.sdk.engine.listeners.AHListener
import kotlinx.coroutines.CoroutineScope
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

    /** The extractor that reads the network's ad, set before the ad's wrapper is built. */
    var metaDataExtractor: AdMetaDataExtractor<Any>? = null

    /** Whether the controller found the ad's markup (or the name it is known by), and that markup. */
    var hasMarkup = false
    var markup: String? = null

    /** Whether the banner may be read as a native ad, and whether that native ad is JSON. */
    var isNativeEnabled = false
    var isJsonNative = false

    /** The bid response of an in-app bidding ad, read in place of the ad object. */
    var bidAdObject: Any? = null

    val isBidding: Boolean
        get() = bidAdObject != null

    val coroutineScope: CoroutineScope
        get() = eventBus.scope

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
