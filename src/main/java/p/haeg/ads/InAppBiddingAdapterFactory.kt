/*
 * Builds the handler bundle for an in-app bidding ad. One AdNetworkParams holding the ad view,
 * bidding object and payload is shared by the payload object and by the AdViewTracker that the
 * provider uses.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

class InAppBiddingAdapterFactory : AdSessionFactory {
    override fun create(
        adView: Any?,
        bidding: InAppBidding?,
        mediatorExtraData: MediatorExtraData,
        nativeFormatClass: AdJsonType,
        payload: String?,
    ): AdHandlerBundle? {
        // Both the bidding object and the payload are required; if either is null, no bundle is
        // built.
        val nativeView = bidding ?: return null
        val auctionPayload = payload ?: return null
        val adNetworkParams = AdNetworkParams(
            mediatorExtraData = mediatorExtraData,
            eventBus = EventBus(scope = ScopeProvider.scope)
        ).apply {
            eventHandler = AdEventCallback()
            adObject = adView
            inAppBidding = nativeView
            // BiddingPayload receives this same params instance, already holding the handler, ad
            // object and bidding set just above.
            biddingPayload = BiddingPayload(this, auctionPayload)
        }
        return AdHandlerBundle(
            mapper = MediationAdFactory(),
            handler = InAppBiddingAdProvider(
                inAppBidding = nativeView,
                classNameList = null,
                dataExtractor = AdViewTracker(adNetworkParams),
                mediatorExtraData = mediatorExtraData,
                nativeAdType = nativeFormatClass,
                adConfig = null
            ),
        )
    }
}
