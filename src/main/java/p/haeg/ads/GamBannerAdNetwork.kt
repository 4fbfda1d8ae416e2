package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

class GamBannerAdNetwork(
    adNetworkParams: AdNetworkParams
) : BaseAdNetworkAdapter(
    adNetworkParams,
    buildContainer(adNetworkParams),
    true
) {

    companion object {

        /**
         * Runs before the instance exists, so the feature container can only draw on the
         * constructor params.
         */
        private fun buildContainer(adNetworkParams: AdNetworkParams): FeatureRepository {
            val featureParams = AdContainerParams(
                adNetworkParams.eventBus,
                adNetworkParams.coroutineScope,
                AdSdk.GAM,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                null
            )

            return FeatureRepository(featureParams)
        }
    }

    /**
     * Declared above the init block, so it is already null when setupAdHandler runs there.
     */
    var gamBannerConfig: GamBannerConfig? = null

    init {
        setupAdHandler(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun onInit() {
        super.onInit()
        loadGamBannerConfig()
    }

    fun loadGamBannerConfig() {
        // The cast throws if the stored config is missing or of another type.
        gamBannerConfig = ConfigManager.getInstance().getConfig(AdSdk.GAM, AdFormat.BANNER) as GamBannerConfig
    }

    override fun createAdHandler(adObject: Any?, extraData: MediatorExtraData?) {
        // Without extra data no handler is built and adHandler keeps its current value.
        extraData ?: return
        try {
            adHandler = GamBannerAdapter(
                adObject,
                extraData,
                gamBannerConfig,
                adMetaData.adMetaData as AdMetaDataExtractor<Any>,
                adMetaData.isDynamic
            )
        } catch (ex: Exception) {
            // Construction errors are logged and swallowed, leaving adHandler unchanged.
            Logger2.logError(ex)
        }
    }

    override fun getAdJson(data: Any): JSONObject? {
        adHandler?.getJsonType()?.let {
            adDetector?.detect(it)
        }
        // Yields null when there is no handler or its metadata is not a JSONObject.
        return adHandler?.getAdMetaData()?.data as? JSONObject
    }

    override fun getAdData(adObject: Any?, rawMarkup: String?): Any? {
        return adMetaData.adMetaData?.data
    }

    override fun parseAdData(adObject: Any?): Nothing? {
        return null
    }
}
