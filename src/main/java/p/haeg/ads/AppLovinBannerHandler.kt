package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** Verifies AppLovin's banner: the AppLovinAdView that AppLovinBannerAdapter found. */
class AppLovinBannerHandler(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.APPLOVIN, AdObjectType.APPLOVIN_BANNER_OBJECT)
