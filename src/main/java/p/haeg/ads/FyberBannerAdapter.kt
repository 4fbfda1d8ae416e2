package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** The controller of a Fyber banner: its wrapper reads the creative from the ad spot's response in the banner. */
class FyberBannerAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.FYBER, AdObjectType.FYBER_BANNER_TNS_RESPONSE)
