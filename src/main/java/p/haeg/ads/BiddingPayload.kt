package p.haeg.ads

import java.lang.ref.WeakReference
import org.prebid.mobile.PrebidNativeAd
import org.prebid.mobile.api.rendering.BannerView
import org.prebid.mobile.api.rendering.InterstitialAdUnit
import org.prebid.mobile.api.rendering.RewardedAdUnit

/**
 * The Prebid bid object that won an ad's auction, held weakly, with what the Prebid factories pick
 * its adapter by: a native ad, a banner that Prebid renders itself, or a full-screen ad unit.
 */
class BiddingPayload(val adNetworkParams: AdNetworkParams, val transactionId: String) {
    var biddingObject: WeakReference<*>? = null

    fun setAdViewRef(ref: WeakReference<*>) {
        biddingObject = ref
    }

    fun isNativeBanner(): Boolean = biddingObject?.get() is PrebidNativeAd

    fun isRenderable(): Boolean = biddingObject?.get() is BannerView

    fun isBidding(): Boolean = biddingObject?.get().let { it is InterstitialAdUnit || it is RewardedAdUnit }
}
