package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.ironsource.mediationsdk.IronSource
import io.bidmachine.BidMachineAd

class BidMachineInterstitialAdapter(override val adNetworkParams: AdNetworkParams) :
    AdAdapter() {

    override fun createAdapter(): CachedAdWrapper {
        return AdLoaderFactory().create(adNetworkParams)
    }

    override fun resolveContext(): Any? {
        // GAM, AdMob and MAX resolve through the registry, ironSource through reflection, others
        // use the raw ad object.
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.GAM, AdSdk.ADMOB, AdSdk.MAX -> {
                AdapterRegistry2.instance.resolveAdapter(
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.getAdObject()
                )
            }

            AdSdk.IRONSOURCE -> getBidMachineAd()
            else -> adNetworkParams.getAdObject()
        }
    }

    /**
     * Walks the ironSource wrapper by reflection; any missing step gives null, except a missing
     * BidMachine ad, which falls back to the raw ad object.
     */
    private fun getBidMachineAd(): Any? {
        val adObject = adNetworkParams.getAdObject() ?: return null
        val adapter = ObjectFactory.createWrapper(adObject, "BidMachine", 4) ?: return null
        val adUnitAdapters =
            ReflectionUtils.getField(adapter.getInstance(), "mAdUnitAdapters", Map::class.java)
                ?: return null
        val adWrapperObj = adUnitAdapters.get(IronSource.AD_UNIT.INTERSTITIAL) ?: return null
        val ad =
            ReflectionUtils.getField(
                adWrapperObj,
                "mInterstitialAd", 0,
                BidMachineAd::class.java
            ) ?: return adNetworkParams.getAdObject()
        // The ad is registered only when a network ad unit id is known.
        adNetworkParams.mediatorExtraData.networkAdUnitId?.let {
            AdAdapter.registerAdUnits(
                adUnitMap = mapOf(
                    it to ad
                )
            )
        }
        return ad
    }

    override fun createSdkConfig(): Nothing? = null
}
