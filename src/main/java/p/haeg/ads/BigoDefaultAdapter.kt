package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The adapter of a Bigo interstitial whose markup is neither VAST nor JSON: the ad is wrapped with
 * the extractor that BigoInterstitialFactory chose, and verified as that JSON type.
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
            adObject, listener?.adParams?.activityNames, AdFormat.INTERSTITIAL, mediatorExtraData, extractor, eventBus
        )
    }

    private companion object {
        fun createFeatureManager(params: AdNetworkParams): FeatureManager = FeatureManager(
            AdContainerParams(
                params.eventBus, ScopeProvider.scope, AdSdk.BIGO_ADS, emptyList(), AdFormat.INTERSTITIAL,
                params.mediatorExtraData.mediatorSdk, params.mediatorExtraData.adUnitId, null,
            )
        )
    }
}
