package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/**
 * The controller of a Chartboost banner: the generic controller reads the creative's JSON (its
 * "creative_id") in the banner's object; Chartboost's wrapper and extractors are its full-screen ads'.
 */
class ChartboostBannerAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.CHARTBOOST, null)
