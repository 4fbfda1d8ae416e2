package p.haeg.ads

/**
 * The controller of a network whose ad wrapper is built by a handler of its own (an AdWrapper): the
 * ad is used as the mediator gave it, and the handler builds the wrapper.
 */
class AdapterWrapper(private val handler: AdWrapper, override val adNetworkParams: AdNetworkParams) :
    BaseAdNetworkController() {
    override fun resolveContext(): Any? = adNetworkParams.adObject

    override fun createSdkConfig(): AdHandlerBundle? = null

    override fun createAdapter(): CachedAdWrapper? = handler.createAd(adNetworkParams)
}
