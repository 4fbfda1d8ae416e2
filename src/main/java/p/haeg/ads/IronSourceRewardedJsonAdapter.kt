package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** Verifies an ironSource rewarded ad served as JSON, through the extractor IronSourceAdapterSelector set. */
class IronSourceRewardedJsonAdapter(adNetworkParams: AdNetworkParams) :
    NetworkAdController(adNetworkParams, AdSdk.IRONSOURCE, null)
