package p.haeg.ads

/** The controller of a banner whose payload is JSON: the extractor that its factory set on the params reads it. */
class BannerJsonAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, adNetworkParams.mediatorExtraData.adNetworkSdk, null)
