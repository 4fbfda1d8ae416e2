/*
 * Chooses the rewarded ironSource controller for an ad. It picks a metadata extractor and target
 * object by bidding mode, parses the ad, stores the extractor on the params, and lets the parsed
 * content type decide between the JSON and the default adapter.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class IronSourceAdapterSelector {
    fun selectAdapter(adNetworkParams: AdNetworkParams): CachedAdWrapper {
        // The hard cast throws if the ironSource rewarded config is missing or of another type.
        val config = ConfigManager.getInstance().getConfig(AdSdk.IRONSOURCE, AdFormat.REWARDED) as IronSourceRewardedConfig
        val adFormat = AdFormat.REWARDED

        val targetAdObject: Any?
        val aiInterface: AdMetaDataExtractor<Any>

        // Bidding ads are parsed from bidAdObject by a BidAdResponse, and others from adObject by
        // the ironSource extractor given the placement_id extra.
        if (adNetworkParams.isBidding) {
            aiInterface = BidAdResponse(adFormat)

            targetAdObject = adNetworkParams.bidAdObject
        } else {

            aiInterface = IronSourceAdMetaDataExtractor(
                config, adNetworkParams.mediatorExtraData.mediatorSdk, adFormat,
                adNetworkParams.mediatorExtraData.getExtra("placement_id")
            )

            targetAdObject = adNetworkParams.adObject
        }
        // Parsing runs before getAdType is read and before the extractor is stored, so the chosen
        // adapter sees a parsed extractor.
        aiInterface.parseAdView(WeakReference<Any>(targetAdObject))
        adNetworkParams.metaDataExtractor = aiInterface
        return when (aiInterface.getAdType()) {
            // Only JSON content gets the JSON adapter, and every other type falls to
            // IronSourceRewardedAdapter.
            AdContentType.JSON -> IronSourceRewardedJsonAdapter(adNetworkParams)
            else -> IronSourceRewardedAdapter(adNetworkParams)
        }
    }
}
