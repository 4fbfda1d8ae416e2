package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/**
 * The controller of a Chartboost interstitial: its ChartboostAdWrapper reads the ad's JSON with the
 * extractor of its format, where the Chartboost config of that format says, and BaseAdController
 * checks the ad's creative against the block rules as soon as the controller is built.
 */
open class ChartboostInterstitialAdapter(
    adNetworkParams: AdNetworkParams,
    extractor: ChartboostInterstitialMetaExtractor = ChartboostInterstitialMetaExtractor(),
) : NetworkAdController(adNetworkParams.apply { metaDataExtractor = extractor }, AdSdk.CHARTBOOST, null) {

    override fun createWrapper(adObject: Any?, extra: MediatorExtraData, extractor: AdMetaDataExtractor<Any>): AdEvents =
        ChartboostAdWrapper(adObject, null, extra, null, extractor, eventBus)
}
