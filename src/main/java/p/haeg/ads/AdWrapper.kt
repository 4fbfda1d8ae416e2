package p.haeg.ads

/** Builds the wrapper for an ad, or null when it has none. */
fun interface AdWrapper {
    fun createAd(adNetworkParams: AdNetworkParams): CachedAdWrapper?
}
