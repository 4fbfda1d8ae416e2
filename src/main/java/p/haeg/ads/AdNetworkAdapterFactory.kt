/*
 * Picks a banner adapter for an ad. It builds an InMobi banner extractor from the registered
 * config and the mediator SDK, and attaches it to the params. It then parses the ad object and
 * chooses the JSON or markup adapter by the content type it found.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class AdNetworkAdapterFactory {

    fun createBannerAdapter(adNetworkParams: AdNetworkParams): CachedAdWrapper {
        // Throws ClassCastException if no config of InMobi's banner is registered.
        val inMobiBannerConfig = ConfigManager.getInstance().getConfig(
            AdSdk.INMOBI, AdFormat.BANNER
        ) as AdConfigParser
        val adapterData = InMobiRewardedMetaData(
            inMobiBannerConfig,
            adNetworkParams.mediatorExtraData.mediatorSdk,
            adFormat = AdFormat.BANNER,
            AdObjectType.INMOBI_NATIVE_BANNER_JSON
        )
        adNetworkParams.setExtractor(adapterData)
        adapterData.parseAdView(WeakReference(adNetworkParams.adObject))
        // Any content type other than JSON falls back to the markup adapter.
        return when (adapterData.getAdType()) {
            AdContentType.JSON -> BannerJsonAdapter(adNetworkParams)
            else -> BannerMarkupAdapter(adNetworkParams)
        }
    }
}
