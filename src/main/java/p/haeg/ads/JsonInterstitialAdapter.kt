package p.haeg.ads

/** The controller of an interstitial whose payload is JSON: the extractor that its factory set on the params reads it. */
class JsonInterstitialAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, adNetworkParams.mediatorExtraData.adNetworkSdk, null)
