package p.haeg.ads

import java.lang.ref.WeakReference

/**
 * The controller of a Vungle interstitial (Vungle's InterstitialAd): VungleInterstitialJsonAdNetwork
 * checks it with the AdMarkupData that has read the markup VungleAdNetwork found.
 */
class VungleInterstitialAdapter(adNetworkParams: AdNetworkParams) :
    VungleAdNetwork(adNetworkParams, "com.vungle.ads.InterstitialAd") {
    override fun createVungleAdapter(): CachedAdWrapper {
        adNetworkParams.markup?.let { adNetworkParams.metaDataExtractor?.parseAdView(WeakReference(it)) }
        return VungleInterstitialJsonAdNetwork(adNetworkParams)
    }
}
