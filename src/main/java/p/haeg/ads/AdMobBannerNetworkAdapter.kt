package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

class AdMobBannerNetworkAdapter(adNetworkParams: AdNetworkParams) :
    AdNetworkAdapterBase(
        adNetworkParams,
        buildNetworkParams(adNetworkParams),
        true
) {

    /**
     * Declared before the init block. Otherwise this null initializer would run after
     * loadAdMobConfig and overwrite its result.
     */
    private var adMobConfig: AdMobBannerConfig? = null

    init {
        loadAdMobConfig()

        setupAdWrapper(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun initAdWrapper(sdkContext: Any?, mediatorData: MediatorExtraData?) {
        // Without mediator data no wrapper is built, and adWrapper keeps its previous value.
        if (mediatorData == null) {
            return
        }
        try {
            // A null extractor makes this cast throw. The catch logs it and leaves adWrapper
            // unchanged.
            @Suppress("UNCHECKED_CAST")
            adWrapper = BannerAdWrapper(
                sdkContext,
                mediatorData,
                params.isEnabled,
                params.metaDataExtractor as AdMetaDataExtractor<Any>
            )

        } catch (e: Exception) {
            Logger2.logException(e)
        }
    }

    override fun onConfigUpdated() {
        super.onConfigUpdated()
        // Re-read after the base class handles the update, so the cached config matches the new
        // values.
        loadAdMobConfig()
    }

    /**
     * A plain cast, so a null or differently typed config throws here instead of leaving
     * adMobConfig null.
     */
    fun loadAdMobConfig() {
        adMobConfig = ConfigManager.getInstance().getConfig(
            AdSdk.ADMOB,
            AdFormat.BANNER
        ) as AdMobBannerConfig
    }

    override fun extractAdData(data: Any): JSONObject? {

        // The tracker is only updated when the wrapper has ad info.
        adWrapper?.adInfo?.let {
            adInfoTracker?.update(it)
        }
        // Null when there is no wrapper or extractor, or when the data is not a JSONObject.
        return adWrapper?.dataExtractor?.getData() as? JSONObject
    }

    override fun getAdData(
        adObject: Any?,
        key: String?
    ): Any? {
        // adObject and key are ignored. The data always comes from the shared extractor.
        return params.metaDataExtractor?.getData()
    }

    override fun getAdView(adObject: Any?): Nothing? {
        return null
    }

    companion object {

        /**
         * Banner flow for AdMob with an empty list, mediator and unit id copied from the mediator
         * data, and a null last field.
         */
        private fun buildNetworkParams(adNetworkParams: AdNetworkParams): AdContainerParams {
            val adListener = adNetworkParams.adListener
            val coroutineScope = adNetworkParams.coroutineScope
            val adSdk = AdSdk.ADMOB
            val list = emptyList<String>()
            val adFormat = AdFormat.BANNER
            val mediatorSdk = adNetworkParams.mediatorExtraData.mediatorSdk
            val adUnitId = adNetworkParams.mediatorExtraData.adUnitId
            return AdContainerParams(
                AdFlowConfig(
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
