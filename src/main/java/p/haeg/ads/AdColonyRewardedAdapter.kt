package p.haeg.ads

/** The controller of an AdColony rewarded ad: an AdColonyInterstitial too, read as the interstitial is. */
class AdColonyRewardedAdapter(adNetworkParams: AdNetworkParams) :
    AdColonyInterstitialAdapter(adNetworkParams, AdObjectType.ADCOLONY_REWARDED_OBJECT)
