package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import io.bidmachine.BidMachineAd

/**
 * The controller of a BidMachine banner or native ad:
 * the BidMachineAd found in the mediator's ad, verified by the default
 * adapter.
 */
class BidMachineBannerAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {

    override fun createAdapter(): CachedAdWrapper = CachedAdWrapperFactory().create(adNetworkParams)

    override fun createSdkConfig(): Nothing? = null

    override fun resolveContext(): Any? {
        // GAM, AdMob and MAX hold the BidMachine ad inside their own; others hand it as it is.
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.GAM, AdSdk.ADMOB, AdSdk.MAX ->
                ObjectFactory.create(null, BidMachineAd::class.java, adNetworkParams.adObject, null)

            else -> adNetworkParams.adObject
        }
    }
}
