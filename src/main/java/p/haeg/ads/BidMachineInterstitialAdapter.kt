/*
 * Supplies the BidMachine interstitial ad object for a controller, choosing the lookup by mediator
 * SDK. GAM, AdMob and MAX get a created wrapper, IronSource gets a reflective walk into its
 * adapter, and any other mediator gets the raw ad object.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.ironsource.mediationsdk.IronSource
import io.bidmachine.BidMachineAd

class BidMachineInterstitialAdapter(override val adNetworkParams: AdNetworkParams) :
    BaseAdNetworkController() {

    override fun createAdapter(): CachedAdWrapper {
        return AdLoaderFactory().create(adNetworkParams)
    }

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.GAM, AdSdk.ADMOB, AdSdk.MAX -> {
                ObjectFactory.create(null, BidMachineAd::class.java, adNetworkParams.adObject, null)
            }

            AdSdk.IRONSOURCE -> getBidMachineAd()
            else -> adNetworkParams.adObject
        }
    }

    private fun getBidMachineAd(): Any? {
        val adObject = adNetworkParams.adObject ?: return null
        val adapter = ObjectFactory.findNetworkAdapter(adObject, "BidMachine", 4) ?: return null
        val adUnitAdapters =
            ReflectionUtils.getField(adapter, "mAdUnitAdapters", Map::class.java)
                ?: return null
        // Returns null when the adapter, its mAdUnitAdapters map or the interstitial entry is
        // missing; a missing mInterstitialAd field falls back to the raw ad object instead.
        val adWrapperObj = adUnitAdapters.get(IronSource.AD_UNIT.INTERSTITIAL) ?: return null
        val ad =
            ReflectionUtils.getField(
                adWrapperObj,
                "mInterstitialAd", 0,
                BidMachineAd::class.java
            ) ?: return adNetworkParams.adObject
        adNetworkParams.mediatorExtraData.adUnitId?.let {
            // Replaces the shared extraParams map with one adUnitId-to-ad pair, and stores nothing
            // when there is no ad unit id.
            BaseAdNetworkController.extraParams = mapOf(it to ad)
        }
        return ad
    }

    override fun createSdkConfig(): Nothing? = null
}
