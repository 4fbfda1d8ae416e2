package p.haeg.ads

/** The controller of AppLovin's own rewarded ad, found and read as its interstitial is. */
class AppLovinRewardedAdapter(adNetworkParams: AdNetworkParams) :
    AppLovinInterstitialAdapter(adNetworkParams, AdObjectType.APPLOVIN_REWARDED_OBJECT)
