package p.haeg.ads

import java.lang.ref.WeakReference

/**
 * Builds the controller of a Prebid rewarded ad: a VAST full-screen ad whose bid is read with
 * PrebidRewardedExtraIdResolver (by the response id that the mediator keeps with the ad) before
 * the controller is built from these params. An ad that a mediator served carries its Prebid
 * objects itself, so the ad stands for the in-app bidding object when the publisher gave none.
 */
internal fun PrebidRewardedFactory(adNetworkParams: AdNetworkParams): CachedAdWrapper {
    adNetworkParams.metaDataExtractor = PrebidRewardedExtraIdResolver(adNetworkParams).apply {
        adNetworkParams.adObject?.let { parseAdView(WeakReference(it)) }
    }
    if (adNetworkParams.inAppBidding == null) {
        adNetworkParams.inAppBidding = PrebidInAppBidding(adNetworkParams.adObject)
    }
    return PrebidVastInterstitialAdNetwork(adNetworkParams, PrebidMediationRefIdParams())
}
