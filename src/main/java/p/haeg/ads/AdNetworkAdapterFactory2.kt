/*
 * Picks the adapter for a request: an InterstitialAdapter when the params report an interstitial,
 * and a DefaultAdapter otherwise.
 */
package p.haeg.ads

class AdNetworkAdapterFactory2 {
    fun createAdapter(adNetworkParams: AdNetworkParams): BaseAdAdapter {
        return if (adNetworkParams.isInterstitial()) {
            InterstitialAdapter(adNetworkParams)
        } else {
            DefaultAdapter(adNetworkParams)
        }
    }
}
