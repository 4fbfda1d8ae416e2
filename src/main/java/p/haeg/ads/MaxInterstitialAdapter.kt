package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

class MaxInterstitialAdapter(override val adNetworkParams: AdNetworkParams) : AdAdapter() {

    override val adapter: BaseAdAdapter
        get() = AdNetworkAdapterFactory2().createAdapter(adNetworkParams)

    override val sdkConfig: Nothing?
        get() = null

    override fun getContext(): Any? {
        val networkAd: Any? = when (adNetworkParams.getMediationParams().getMediationSdk()) {
            AdSdk.MAX -> resolveMaxAd()
            else -> adNetworkParams.getAd()
        }
        return networkAd
    }

    fun resolveMaxAd(): Any? {
        // The found flag is not touched here, unlike the MAX path of the IronSource adapter.
        adNetworkParams.setAdData(AdMarkupExtractor.extractAdMarkup(adNetworkParams.getAd()))
        return adNetworkParams.getAd()
    }
}
