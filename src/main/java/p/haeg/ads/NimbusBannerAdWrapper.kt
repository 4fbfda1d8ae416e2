package p.haeg.ads

/** Builds the controller of a Nimbus banner that won the in-app bidding of a GAM ad. */
internal class NimbusBannerAdWrapper : AdWrapper {
    override fun createAd(adNetworkParams: AdNetworkParams): CachedAdWrapper = NimbusBannerAdapter(adNetworkParams)
}
