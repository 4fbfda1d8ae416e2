package p.haeg.ads

/** The controller of an AdColony banner: its AdColonyAdView, read as the interstitial is. */
class AdColonyBannerAdapter(adNetworkParams: AdNetworkParams) :
    AdColonyInterstitialAdapter(adNetworkParams, AdObjectType.ADCOLONY_BANNER_OBJECT, "com.adcolony.sdk.AdColonyAdView")
