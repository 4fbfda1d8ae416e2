package p.haeg.ads

import java.lang.ref.WeakReference

/**
 * The base of the extractors that read a Prebid bid: the bid response found in the ad view, the
 * winning bid's creative id and markup, and the header bidding properties.
 */
abstract class PrebidMetaDataExtractor(val adNetworkParams: AdNetworkParams) : AdMetaDataExtractor<Any>() {
    var contentType: AdContentType = AdContentType.UNKNOWN
    var responseSource: String? = null
    var adMarkup: String? = null
    var headerBiddingProperties: HeaderBiddingProperties? = null
    private var creativeId: String? = null
    private var biddingObject: WeakReference<Any?>? = null

    fun setCreativeId(id: String?) {
        creativeId = id
    }

    override fun getCreativeId(): String? = creativeId

    override fun getMarkup(): String? = adMarkup

    override fun getAdType(): AdContentType = contentType

    /** The bid response (the JSON with the "seatbid" list) inside the ad view, or null. */
    open fun extractBidResponse(adView: WeakReference<Any?>): String? =
        ObjectFactory.findString(null, adView.get(), "\"seatbid\"", ObjectFactory.DEFAULT_DEPTH + 2)

    fun setBiddingObject(ref: WeakReference<Any?>) {
        biddingObject = ref
    }

    fun getBiddingObject(): Any? = biddingObject?.get()

    /** The id of the auction that the bid won, when the bidding object tells it. */
    open fun getAuctionId(): String? = ReflectionUtils.getField(getBiddingObject(), "auctionId") as? String

    /** The key of the cache entry that holds the bid, when the bidding object tells it. */
    open fun getAuctionKey(): String? = ReflectionUtils.getField(getBiddingObject(), "cacheId") as? String

    /** The markup of the winning bid, or "". */
    fun extractAdData(): String = adMarkup.orEmpty()

    override fun release() {
        biddingObject = null
        adMarkup = null
        creativeId = null
    }
}
