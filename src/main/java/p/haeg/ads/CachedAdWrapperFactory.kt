package p.haeg.ads

/**
 * Builds the wrapper of an ad whose network the mediator reported:
 * MediatorFactory's, the ad's controller with the mediator's extractor on the ad
 * (the one the mediator cached, where the network's controller found it), which verifies the ad
 * through BaseAdController's detector and blocking handler as soon as it is built.
 */
class CachedAdWrapperFactory {
    fun create(adNetworkParams: AdNetworkParams): CachedAdWrapper = MediatorFactory().createMediator(adNetworkParams)
}
