package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The controller of a Bigo rewarded ad. As BigoInterstitialFactory does for the interstitial, its
 * extractor finds the ad's VAST or MRAID markup in the mediator's ad, where the Bigo rewarded config
 * says, and the ad is verified with Bigo's wrapper.
 */
internal class BigoRewardedAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {

    override fun resolveContext(): Any? = adNetworkParams.adObject

    override fun createAdapter(): CachedAdWrapper {
        val extractor = BigoFallbackExtractor(
            AdFormat.REWARDED,
            adNetworkParams.config as? AdConfigParser,
            DataSourcePair(AdObjectType.BIGO_REWARDED_VAST_DATA, AdObjectType.BIGO_REWARDED_MRAID_DATA),
        ).apply { adNetworkParams.adObject?.let { setAdRef(WeakReference<Any>(it)) } }
        adNetworkParams.metaDataExtractor = extractor
        return BigoDefaultAdapter(
            adNetworkParams,
            when (extractor.getAdType()) {
                AdContentType.JSON -> AdJsonType.REWARDED_AD_JSON
                AdContentType.MRAID -> AdJsonType.REWARDED_AD_MRAID
                else -> null
            },
        )
    }

    override fun createSdkConfig(): AdHandlerBundle? = null
}
