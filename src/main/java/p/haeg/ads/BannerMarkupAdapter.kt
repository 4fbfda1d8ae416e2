package p.haeg.ads

/** The controller of a banner whose payload is markup: the extractor that its factory set on the params reads it. */
class BannerMarkupAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, adNetworkParams.mediatorExtraData.adNetworkSdk, null)
