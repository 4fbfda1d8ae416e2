package p.haeg.ads

/** The controller of an interstitial whose payload is markup (MRAID or unknown): the extractor that its factory set on the params reads it. */
class MarkupInterstitialAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, adNetworkParams.mediatorExtraData.adNetworkSdk, null)
