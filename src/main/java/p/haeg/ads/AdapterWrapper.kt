package p.haeg.ads

/**
 * The controller of an ad wrapper that its network's handler or factory has already built from its
 * params: the ad is used as the mediator gave it, and the wrapper is handed out as it is.
 */
class AdapterWrapper(private val adapter: CachedAdWrapper) : BaseAdNetworkController() {
    override val adNetworkParams: AdNetworkParams = checkNotNull(adapter.getAdNetworkParamsOverride())

    override fun resolveContext(): Any? = adNetworkParams.adObject

    override fun createSdkConfig(): AdHandlerBundle? = null

    override fun createAdapter(): CachedAdWrapper = adapter
}
