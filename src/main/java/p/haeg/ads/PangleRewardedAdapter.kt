package p.haeg.ads

/** The engine's adapter for a Pangle rewarded ad: read and checked as a Pangle interstitial is. */
class PangleRewardedAdapter(adNetworkParams: AdNetworkParams) : AdNetworkInstance(adNetworkParams)
