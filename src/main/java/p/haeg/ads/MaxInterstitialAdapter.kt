/*
 * Returns the ad object to inspect for a MAX interstitial; for ads loaded through MAX it also
 * stores the extracted markup on adNetworkParams.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

class MaxInterstitialAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {

    override fun createAdapter(): CachedAdWrapper? = AdNetworkAdapterFactory2().createAdapter(adNetworkParams)

    override fun createSdkConfig(): Nothing? = null

    override fun resolveContext(): Any? {
        val networkAd: Any? = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX -> resolveMaxAd()
            else -> adNetworkParams.adObject
        }
        return networkAd
    }

    fun resolveMaxAd(): Any? {
        // hasMarkup is left untouched here, even when extraction yields null.
        adNetworkParams.markup = AdMarkupExtractor.extract(adNetworkParams.adObject)
        return adNetworkParams.adObject
    }
}
