package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** Verifies Mintegral's rewarded ad: the rewarded object that RewardedAdLoader found. */
class RewardedAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.MINTEGRAL, AdObjectType.MINTEGRAL_MAX_REWARDED_OBJECT)
