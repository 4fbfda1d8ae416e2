package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

import org.json.JSONObject

class YandexBannerAdNetwork(
    adNetworkParams: AdNetworkParams,
) : AdNetworkAdapterBase(
    adNetworkParams = adNetworkParams,
    featureManager = buildParams(adNetworkParams),
    isMediation = true
) {

    /**
     * The safe cast in loadConfig leaves this null when the registry holds no YandexBannerConfig.
     */
    var yandexConfig: YandexBannerConfig? = null

    init {
        // Config is loaded before attachAd so it is already set during that call.
        loadConfig()
        attachAd(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun loadAd(ad: Any?, extra: MediatorExtraData?) {
        if (ad == null || extra == null) return
        val yandexExtractor = adNetworkParams.metaDataExtractor as? JsonMetaDataExtractor ?: return
        this.adController = YandexAdWrapper(
            ad,
            null,
            AdFormat.BANNER,
            extra,
            yandexExtractor,
            eventBus
        )
    }

    override fun getFallbackData(ad: Any?) = null


    /**
     * Both arguments are ignored. The extractor's current data is returned instead.
     */
    override fun transformData(data: Any?, impressionId: String?): Any? {
        return adNetworkParams.metaDataExtractor?.getData()
    }

    override fun getJsonData(data: Any): JSONObject? = adController?.metaDataExtractor?.getData() as? JSONObject

    private fun loadConfig() {
        yandexConfig = ConfigManager.getInstance().getConfig(
            AdSdk.YANDEX,
            AdFormat.BANNER
        ) as? YandexBannerConfig
    }

    override fun onDestroy() {
        super.onDestroy()
        // Config is refreshed from the registry after teardown.
        loadConfig()
    }

    companion object {
        /**
         * This runs before the instance exists, so it uses only adNetworkParams.
         */
        private fun buildParams(adNetworkParams: AdNetworkParams): FeatureManager {
            val amModel = AdContainerParams(
                adNetworkParams.eventBus,
                adNetworkParams.coroutineScope,
                AdSdk.YANDEX,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.mediatorNetworkName,
                null
            )
            return FeatureManager(amModel)
        }
    }

}
