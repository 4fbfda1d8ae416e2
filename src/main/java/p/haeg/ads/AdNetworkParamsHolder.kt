/*
 * Wraps the given AdNetworkParams for the base controller: the context is the params' ad object,
 * no SDK config is made, and a factory builds the cached adapter.
 */
package p.haeg.ads

class AdNetworkParamsHolder(
    override val adNetworkParams: AdNetworkParams,
) : BaseAdNetworkController() {
    override fun resolveContext(): Any? = adNetworkParams.mediatorExtraData.mediatorSdk.let { adNetworkParams.adObject }
    override fun createSdkConfig() = null
    override fun createAdapter(): CachedAdWrapper = CachedAdWrapperFactory().create(adNetworkParams)
}
