package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference

/**
 * Parser for Prebid Rewarded ads.
 *
 * Overrides parseBidResponse to work with extraId values found on the ad object.
 * The key used for the lookup depends on the mediator SDK (MAX or other).
 */
class PrebidRewardedExtraIdResolver(adNetworkParams: AdNetworkParams) : BidResponseParser(adNetworkParams) {

    override fun parseBidResponse(adView: WeakReference<Any>) {
        try {
            // Returns early once the content type is known, so a resolved ad is not parsed again.
            if (adDataType() != AdContentType.UNKNOWN) return
            
            // A cleared reference gives no extraId, and nothing is parsed.
            val extraId = adView.get()?.let {
                when (networkParams.mediatorExtraData.mediatorSdk) {
                    AdSdk.MAX -> findExtraId(it, "PrebidMaxMediationAdapterExtraResponseId")
                    else -> findRewardedExtraId(it, "PrebidRewardedAdapterExtraId")
                }
            }
            extraId?.let { parseBidResponse(adView, it) }
        } catch (e: Exception) {
        }
    }
}
