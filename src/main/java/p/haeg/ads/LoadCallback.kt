package p.haeg.ads

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial

/** Tells an OpenWrap interstitial's listener that its Ad Manager ad has loaded. */
class LoadCallback(
    private val listener: POBInterstitial.POBInterstitialListener,
    private val interstitial: POBInterstitial
) : AdManagerInterstitialAdLoadCallback() {
    override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
        listener.onAdReceived(interstitial)
    }
}
