package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** The controller of a Meson banner: its wrapper reads the creative from the creative's JSON that the banner holds. */
class MesonBannerAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.MESON, null)
