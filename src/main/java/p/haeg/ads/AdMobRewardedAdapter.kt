package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** Verifies AdMob's rewarded ad: Google's RewardedAd that RewardedAdResolver found. */
class AdMobRewardedAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.ADMOB, AdObjectType.ADMOB_REWARDED_OBJECT)
