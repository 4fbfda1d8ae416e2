/*
 * Builds a MyTarget interstitial adapter after attaching a metadata extractor to the shared
 * adNetworkParams. The extractor is configured from the interstitial MyTarget config and holds the
 * ad object weakly.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class MyTargetInterstitialAdapterFactory {
    fun createAdapter(adNetworkParams: AdNetworkParams): BaseAdAdapter {
        val adFormat = AdFormat.INTERSTITIAL
        // Null when the config is absent or not a MyTargetAdData; the extractor is then built with
        // null.
        val mtgAdData: MyTargetAdData? = ConfigManager.getInstance().getConfig(AdSdk.MYTARGET, adFormat) as? MyTargetAdData
        val extractor = MyTargetMetaDataExtractor(adFormat, mtgAdData).apply {
            setAdParams(WeakReference(adNetworkParams.adObject))
        }

        // The extractor is attached before the adapter is built, so it sees it.
        adNetworkParams.metaDataExtractor = extractor

        return MyTargetInterstitialAdapter(adNetworkParams)
    }
}
