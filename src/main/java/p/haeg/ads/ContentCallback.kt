package p.haeg.ads

import com.google.android.gms.ads.FullScreenContentCallback
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial

/** Tells an OpenWrap interstitial's listener what its Ad Manager ad does on screen. */
class ContentCallback(
    private val listener: POBInterstitial.POBInterstitialListener,
    private val interstitial: POBInterstitial
) : FullScreenContentCallback() {
    override fun onAdShowedFullScreenContent() {
        listener.onAdOpened(interstitial)
    }

    override fun onAdClicked() {
        listener.onAdClicked(interstitial)
    }

    override fun onAdDismissedFullScreenContent() {
        listener.onAdClosed(interstitial)
    }
}
