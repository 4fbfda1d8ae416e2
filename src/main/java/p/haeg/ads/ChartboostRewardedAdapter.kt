package p.haeg.ads

/** The controller of a Chartboost rewarded ad: as the interstitial's, with the rewarded extractor. */
class ChartboostRewardedAdapter(adNetworkParams: AdNetworkParams) :
    ChartboostInterstitialAdapter(adNetworkParams, ChartboostRewardedMetaExtractor())
