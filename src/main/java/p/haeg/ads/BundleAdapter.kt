package p.haeg.ads

import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdStateResult

/**
 * The controller of an ad whose network hands a bundle (a mapper for its data and the ad's
 * wrapper), natives mostly: its wrapper verifies the ad through an AdVerificationSession once.
 */
class BundleAdapter(override val adNetworkParams: AdNetworkParams, private val bundle: AdHandlerBundle) :
    BaseAdNetworkController() {
    override fun resolveContext(): Any? = adNetworkParams.adObject

    override fun createSdkConfig(): AdHandlerBundle = bundle

    override fun createAdapter(): CachedAdWrapper {
        val session = AdVerificationSession<Any>(
            getSdkConfig(), adNetworkParams, null, adNetworkParams.eventBus,
            adNetworkParams.listener, adNetworkParams.eventHandler,
        )
        val result = session.runVerification() ?: AdResult(AdStateResult.UNKNOWN)
        return object : CachedAdWrapper {
            override fun getAdResult(): AdResult = result

            override fun release() = result.releaseResources()
        }
    }
}
