/*
 * Extracts the winning bid from a Prebid banner, interstitial or rewarded unit and stores its
 * markup and creative id.
 */
package p.haeg.ads

import java.lang.ref.WeakReference
import org.prebid.mobile.api.rendering.BannerView
import org.prebid.mobile.api.rendering.InterstitialAdUnit
import org.prebid.mobile.api.rendering.RewardedAdUnit

internal class PrebidWinningBidTracker(adNetworkParams: AdNetworkParams) :
    BidResponseParser(adNetworkParams) {

    override fun parseAdView(adView: WeakReference<Any>) {
        try {
            // Parsing happens only while the content type is still unknown.
            if (contentType == AdContentType.UNKNOWN && adView.get() != null) {
                // Other object types yield no bid.
                val winningBid = when (val adObject = adView.get()) {
                    is BannerView -> {
                        adObject.bidResponse?.winningBid
                    }
                    is InterstitialAdUnit -> {
                        adObject.bidResponse?.winningBid
                    }
                    is RewardedAdUnit -> {
                        adObject.bidResponse?.winningBid
                    }
                    else -> null
                }

                // Without a bid, the markup and creative id stay unchanged; any exception is
                // silently dropped.
                winningBid?.let { bid ->
                    adMarkup = bid.adm
                    setCreativeId(bid.crid)
                }
            }
        } catch (ignored: Exception) {

        }
    }

}
