package p.haeg.ads

/**
 * Builds the wrapper of an ad whose network the mediator reported (callers also named it
 * AdapterFactory): the ad's controller, which verifies the ad through BaseAdController's detector
 * and blocking handler as soon as it is built.
 */
class CachedAdWrapperFactory {
    fun create(adNetworkParams: AdNetworkParams): CachedAdWrapper = DefaultAdapter(adNetworkParams)
}
