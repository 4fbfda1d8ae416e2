package p.haeg.ads

/**
 * Builds the wrapper of a Meta banner or native ad that FacebookAdProvider resolved: the engine
 * checks the ad against the block rules.
 */
class FacebookAdapterFactory {
    fun create(adNetworkParams: AdNetworkParams): CachedAdWrapper = CachedAdWrapperFactory().create(adNetworkParams)
}
