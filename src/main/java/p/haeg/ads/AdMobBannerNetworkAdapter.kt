/*
 * Adapts an AdMob banner to the shared controller. The constructor builds a FeatureManager from
 * the incoming params, then loads the AdMob banner config and reports the ad as loaded right away.
 * bindAd wraps the SDK context and mediator data in a BannerAdWrapper held as adapter, and the
 * data getters read metadata through that wrapper or through the params' extractor. The cached
 * adMobConfig is refreshed only by loadAdMobConfig, which runs at init and from onConfigUpdated.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

class AdMobBannerNetworkAdapter(adNetworkParams: AdNetworkParams) :
    BaseAdController(
        adNetworkParams,
        buildNetworkParams(adNetworkParams),
        true
) {

    /**
     * Null until loaded, and stays null when the stored config isn't an AdMobBannerConfig.
     */
    private var adMobConfig: AdMobBannerConfig? = null

    init {
        loadAdMobConfig()

        // The config is read first, so it is already set when handleAdLoaded runs during
        // construction.
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(sdkContext: Any?, mediatorData: MediatorExtraData?) {
        // Without mediator data no wrapper is built, and adapter keeps its previous value.
        if (mediatorData == null) {
            return
        }
        try {
            // A null extractor makes this cast throw. The catch logs it and leaves adapter
            // unchanged.
            @Suppress("UNCHECKED_CAST")
            adapter = BannerAdWrapper(
                sdkContext,
                mediatorData,
                true,
                adNetworkParams.metaDataExtractor as AdMetaDataExtractor<Any>
            )

        } catch (e: Exception) {
            Logger2.logException(e)
        }
    }

    fun onConfigUpdated() {
        // Re-read so the cached config matches the new values.
        loadAdMobConfig()
    }

    /**
     * A safe cast, so a null or differently typed config leaves adMobConfig null.
     */
    fun loadAdMobConfig() {
        adMobConfig = ConfigManager.getInstance().getConfig(
            AdSdk.ADMOB,
            AdFormat.BANNER
        ) as? AdMobBannerConfig
    }

    /**
     * The data argument is ignored. Returns the wrapper extractor's data only when it is a
     * JSONObject, else null, which includes the case where bindAd hasn't set adapter yet.
     */
    fun extractAdData(data: Any): JSONObject? {
        return adapter?.getMetaDataExtractor()?.getData() as? JSONObject
    }

    fun getAdData(
        adObject: Any?,
        key: String?
    ): Any? {
        // Both arguments are unused; the params' extractor alone supplies the data.
        return adNetworkParams.metaDataExtractor?.getData()
    }

    fun getAdView(adObject: Any?): Nothing? {
        return null
    }

    companion object {

        /**
         * Fills AdContainerParams with ADMOB, BANNER, an empty list and a null last field, taking
         * the listener, scope, mediator SDK and ad unit id from the params.
         */
        private fun buildNetworkParams(adNetworkParams: AdNetworkParams): FeatureManager {
            val adListener = adNetworkParams.eventBus
            val coroutineScope = adNetworkParams.coroutineScope
            val adSdk = AdSdk.ADMOB
            val list = emptyList<String>()
            val adFormat = AdFormat.BANNER
            val mediatorSdk = adNetworkParams.mediatorExtraData.mediatorSdk
            val adUnitId = adNetworkParams.mediatorExtraData.adUnitId
            return FeatureManager(
                AdContainerParams(
                    adListener,
                    coroutineScope,
                    adSdk,
                    list,
                    adFormat,
                    mediatorSdk,
                    adUnitId,
                    null
                )
            )
        }
    }
}
