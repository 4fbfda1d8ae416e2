package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** Verifies an ironSource rewarded ad whose content isn't JSON, through the extractor IronSourceAdapterSelector set. */
class IronSourceRewardedAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.IRONSOURCE, null)
