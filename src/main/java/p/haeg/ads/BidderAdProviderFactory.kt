/*
 * Builds the bidding adapter for an ad, or returns null when the params have no config or
 * PrebidObjectProvider finds no bidding object. Otherwise it stores a BiddingPayload and a
 * PrebidWinningBidTracker on the params, handing each the bidding object in a WeakReference. It
 * returns PrebidInterstitialAdapter when the payload reports bidding, else PrebidBannerAdapter.
 */
package p.haeg.ads

import java.lang.ref.WeakReference

class BidderAdProviderFactory(val bidderUUID: String) : AdWrapper {
    override fun createAd(adNetworkParams: AdNetworkParams): CachedAdWrapper? {
        if (adNetworkParams.config == null) {
            return null
        }
        with(PrebidObjectProvider.getBiddingObject(adNetworkParams)) {
            return if (this == null) {
                null
            } else {
                BiddingPayload(adNetworkParams, bidderUUID).let { biddingAdapterParams ->
                    adNetworkParams.biddingPayload = biddingAdapterParams
                    biddingAdapterParams.biddingObject = WeakReference(this)
                    // The adapters read the bid through the winning bid of the bidding object.
                    adNetworkParams.metaDataExtractor = PrebidWinningBidTracker(adNetworkParams).apply {
                        // this@with is the bidding object, not the tracker that apply binds to
                        // this.
                        parseAdView(WeakReference(this@with))
                    }
                    if (biddingAdapterParams.isBidding()) {
                        return PrebidInterstitialAdapter(adNetworkParams)
                    } else {
                        return PrebidBannerAdapter(adNetworkParams)
                    }
                }
            }
        }
    }
}
