package p.haeg.ads

/** The controller of a Vungle banner (Vungle's VungleBannerView). */
class VungleBannerAdapter(adNetworkParams: AdNetworkParams) :
    VungleAdNetwork(adNetworkParams, "com.vungle.ads.VungleBannerView")
