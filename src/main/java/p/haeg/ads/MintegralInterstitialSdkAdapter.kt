package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** Verifies Mintegral's interstitial: the video handler that MintegralInterstitialAdapter found. */
class MintegralInterstitialSdkAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.MINTEGRAL, AdObjectType.MINTEGRAL_INTERSTITIAL_VIDEO_HANDLER)
