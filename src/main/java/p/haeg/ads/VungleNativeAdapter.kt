package p.haeg.ads

/** The controller of a Vungle native ad (Vungle's NativeAd). */
class VungleNativeAdapter(adNetworkParams: AdNetworkParams) :
    VungleAdNetwork(adNetworkParams, "com.vungle.ads.NativeAd")
