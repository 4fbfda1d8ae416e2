package p.haeg.ads

/** The controller of a Vungle rewarded ad (Vungle's RewardedAd). */
class VungleRewardedAdapter(adNetworkParams: AdNetworkParams) :
    VungleAdNetwork(adNetworkParams, "com.vungle.ads.RewardedAd")
