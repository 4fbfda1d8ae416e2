package p.haeg.ads

/** Builds the controller of an Amazon banner that won the in-app bidding of a GAM ad. */
internal class AmazonBannerAdWrapper : AdWrapper {
    override fun createAd(adNetworkParams: AdNetworkParams): CachedAdWrapper = AmazonBannerAdapter(adNetworkParams)
}
