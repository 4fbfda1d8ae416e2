package p.haeg.ads

/** The adapter of a Bigo interstitial whose markup is VAST. */
class BigoVastAdapter(adNetworkParams: AdNetworkParams) :
    BigoDefaultAdapter(adNetworkParams, AdJsonType.INTERSTITIAL_VAST)
