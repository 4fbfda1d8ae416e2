package p.haeg.ads

/** The adapter of a Bigo interstitial whose markup is JSON. */
class BigoJsonAdapter(adNetworkParams: AdNetworkParams) :
    BigoDefaultAdapter(adNetworkParams, AdJsonType.INTERSTITIAL_AD_JSON)
