package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/**
 * The adapter of a Bigo full-screen ad (an interstitial whose markup is neither VAST nor JSON, or a
 * rewarded ad): the ad is wrapped with the extractor that its factory chose, and verified as that
 * JSON type, in the ad's format.
 */
open class BigoDefaultAdapter(adNetworkParams: AdNetworkParams, adJsonType: AdJsonType? = null) :
    BaseAdController(adNetworkParams, createFeatureManager(adNetworkParams), false) {

    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, adJsonType, null)
    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        adObject ?: return
        mediatorExtraData ?: return
        @Suppress("UNCHECKED_CAST")
        val extractor = adNetworkParams.metaDataExtractor as? AdMetaDataExtractor<Any> ?: return
        adapter = BigoAdWrapper(
            adObject, listener?.adParams?.activityNames, mediatorExtraData.adFormat, mediatorExtraData, extractor, eventBus
        )
    }

    private companion object {
        fun createFeatureManager(params: AdNetworkParams): FeatureManager = FeatureManager(
            AdContainerParams(
                params.eventBus, ScopeProvider.scope, AdSdk.BIGO_ADS, emptyList(), params.mediatorExtraData.adFormat,
                params.mediatorExtraData.mediatorSdk, params.mediatorExtraData.adUnitId, null,
            )
        )
    }
}
