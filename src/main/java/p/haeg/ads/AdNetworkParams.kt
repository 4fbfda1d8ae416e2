package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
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
    /** The form that the mediator-side controllers build: with the ad's reporter, object and listener. */
    @JvmOverloads
    constructor(
        eventHandler: AdEventCallback?, mediatorExtraData: MediatorExtraData, adObject: Any?, eventBus: EventBus,
        listener: AHListener?, inAppBidding: InAppBidding? = null,
    ) : this(mediatorExtraData, eventBus) {
        this.eventHandler = eventHandler
        this.adObject = adObject
        this.listener = listener
        this.inAppBidding = inAppBidding
    }

    var adObject: Any? = mediatorExtraData.adObject
    var inAppBidding: InAppBidding? = null

    /** Set when the ad is one that the mediator cached (cachedAd names it), cleared otherwise. */
    var isCached: Boolean = false
    var cachedAd: Any? = null

    /** True when the ad is a VAST video, which its extractor reads from the ad's view. */
    var isVast: Boolean = false

    /** What reads the ad's creative, set by the network's adapter factory. */
    var metaDataExtractor: AdMetaDataExtractor<Any>? = null

    /** The publisher's listener, and what tells it of the verification's outcome. */
    var listener: AHListener? = null
    var eventHandler: AdEventCallback? = null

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

    /** Set once a banner's ad turns out to be a native ad. */
    var isNative: Boolean = false

    /** The in-app bid that a Prebid factory found for the ad. */
    var biddingPayload: BiddingPayload? = null

    /** The engine's config of the ad's network for its format, null where it has none. */
    val config: Any?
        get() = ConfigManager.getInstance().getConfig(mediatorExtraData.adNetworkSdk, mediatorExtraData.adFormat)

    fun isInterstitial(): Boolean = mediatorExtraData.adFormat == AdFormat.INTERSTITIAL

    /** A rewarded ad, whose content is read from its bid response where it has one. */
    fun isRewardedFlow(): Boolean = mediatorExtraData.adFormat == AdFormat.REWARDED

    val rewardedAdObject: Any?
        get() = bidAdObject ?: adObject

    /** The mediator cached the ad: its cached ad is read in place of the one handed in. */
    fun hasAlternateAd(): Boolean = isCached && cachedAd != null

    /** The engine has a config for the ad's network and format, so it may read the network's ad object. */
    fun isExtractionEnabled(): Boolean = config != null

    @Suppress("UNCHECKED_CAST")
    fun setExtractor(extractor: AdMetaDataExtractor<*>?) {
        metaDataExtractor = extractor as AdMetaDataExtractor<Any>?
    }

    /** The verification session of a directly mediated ad that the adapter belongs to ("" when none). */
    var sessionId: String = ""

    /** Whether AdapterFactory2 tries NativeAdLoader's dynamic handlers before its tables; nothing sets it. */
    var useDynamicAdapter: Boolean = false

    /** Set on the last network controller of a chain of mediators' hand-offs. */
    var isFinished: Boolean = false

    val adUnitId: String?
        get() = mediatorExtraData.adUnitId

    /** Drops the ad and what was read of it, once its verification is over. */
    fun release() {
        adObject = null
        enrichmentData = null
    }
}
