/*
 * Builds a banner adapter: a banner-format parser is set on the params and parses the ad object,
 * then JSON content gets BannerJsonAdapter and any other type BannerMarkupAdapter.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class BannerAdapterFactory {

    fun createBannerAdapter(adNetworkParams: AdNetworkParams): BaseAdAdapter {
        val adContentHolder = AdContentParser(AdFormat.BANNER)
        adNetworkParams.apply {
            // The params get the extractor before parsing, so they hold it even if parsing finds
            // nothing.
            setExtractor(adContentHolder)
            adContentHolder.parseAdView(
                WeakReference(
                    adObject
                )
            )
        }
        return when (adContentHolder.getAdType()) {
            AdContentType.JSON -> BannerJsonAdapter(adNetworkParams)
            else -> BannerMarkupAdapter(adNetworkParams)
        }
    }
}
