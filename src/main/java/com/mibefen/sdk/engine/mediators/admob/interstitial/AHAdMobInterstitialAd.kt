package com.mibefen.sdk.engine.mediators.admob.interstitial

import com.google.android.gms.ads.interstitial.InterstitialAd

/** The publisher's handle on an AdMob interstitial that the engine verifies: the ad, once loaded. */
class AHAdMobInterstitialAd {
    private var interstitialAd: InterstitialAd? = null

    fun getAdMobInterstitialAd(): InterstitialAd? = interstitialAd

    fun setInterstitialAd(ad: InterstitialAd?) {
        interstitialAd = ad
    }

    fun releaseResources() {
        interstitialAd = null
    }
}
