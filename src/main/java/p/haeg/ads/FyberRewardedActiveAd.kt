package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** The controller of a Fyber rewarded VAST ad: its wrapper reads the creative through the ad spot's extractor. */
class FyberRewardedActiveAd(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.FYBER, AdObjectType.FYBER_REWARDED_TNS_RESPONSE)
