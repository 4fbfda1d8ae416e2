package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference

/**
 * Parser for Prebid Rewarded ads.
 *
 * Overrides parseAdView to work with extraId values found on the ad object.
 * The key used for the lookup depends on the mediator SDK (MAX or other).
 */
class PrebidRewardedExtraIdResolver(adNetworkParams: AdNetworkParams) : BidResponseParser(adNetworkParams) {

    override fun parseAdView(adView: WeakReference<Any>) {
        try {
            // Returns early once the content type is known, so a resolved ad is not parsed again.
            if (contentType != AdContentType.UNKNOWN) return
            
            // A cleared reference gives no extraId, and nothing is parsed.
            val extraId = adView.get()?.let {
                when (adNetworkParams.mediatorExtraData.mediatorSdk) {
                    AdSdk.MAX -> findExtraId(it, "PrebidMaxMediationAdapterExtraResponseId")
                    else -> findExtraId(it, "PrebidRewardedAdapterExtraId")
                }
            }
            extraId?.let { parseBidResponse(WeakReference(adView.get()), it) }
        } catch (e: Exception) {
        }
    }

    /** The string kept under key in a map inside the ad object (the mediation adapter's extras), or null. */
    private fun findExtraId(adObject: Any, key: String): String? =
        (ObjectFactory.find(adObject, null) { it is Map<*, *> && it[key] is String } as? Map<*, *>)?.get(key) as? String
}
