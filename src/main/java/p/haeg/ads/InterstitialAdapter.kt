package p.haeg.ads

/**
 * Verifies a network's interstitial that has no controller of its own: its wrapper reads the
 * creative from the ad object the mediator carries (NetworkAdController).
 */
class InterstitialAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, adNetworkParams.mediatorExtraData.adNetworkSdk, null)
