package p.haeg.ads

import java.lang.ref.WeakReference

/**
 * Builds one adapter per request and returns null when the params have no ad unit id or no Prebid
 * bidding object is found.
 */
class BidderAdapterFactory(private val bidderUUID: String) : AdWrapper {

    /**
     * Creates the ad adapter that matches the bidding payload built for the given params.
     */
    override fun createAd(adNetworkParams: AdNetworkParams): CachedAdWrapper? {
        if (adNetworkParams.adUnitId == null) return null

        val adViewRef = PrebidObjectProvider.getBiddingObject(adNetworkParams) ?: return null

        val payload = BiddingPayload(adNetworkParams, transactionId = bidderUUID)

        adNetworkParams.biddingPayload = payload
        // Held weakly so the payload does not keep the ad view alive.
        payload.setAdViewRef(WeakReference(adViewRef))
        // The adapters read the bid through the winning bid of the ad view.
        adNetworkParams.metaDataExtractor = PrebidWinningBidTracker(adNetworkParams).apply {
            parseAdView(WeakReference(adViewRef))
        }

        // Native banner wins over renderable when both hold; anything else falls back to the plain
        // banner adapter.
        return when {
            payload.isNativeBanner() -> PrebidNativeBannerAdapter(adNetworkParams)
            payload.isRenderable() -> PrebidRenderableBannerAdapter(adNetworkParams)
            else -> PrebidBannerAdapter(adNetworkParams)
        }
    }
}
