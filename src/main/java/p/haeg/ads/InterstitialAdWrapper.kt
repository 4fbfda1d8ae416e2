package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** Verifies GAM's interstitial: Google's InterstitialAd that GamInterstitialAdapter found. */
class InterstitialAdWrapper(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.GAM, AdObjectType.GAM_INTERSTITIAL_OBJECT)
