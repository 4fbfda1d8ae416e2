/*
 * Adapts a Yandex banner ad to the shared controller base, passing true as the base's third
 * argument. Init loads this instance's Yandex banner config and then hands the ad to
 * handleAdLoaded. bindAd wraps the ad in a YandexAdWrapper when a metadata extractor is present,
 * and destroy reloads the config after base cleanup.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

import org.json.JSONObject

class YandexBannerAdNetwork(
    adNetworkParams: AdNetworkParams,
) : BaseAdController(
    adNetworkParams,
    buildParams(adNetworkParams),
    true
) {

    /**
     * Null when the registry has no config or returns one of another type.
     */
    var yandexConfig: YandexBannerConfig? = null

    init {
        loadConfig()
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(ad: Any?, extra: MediatorExtraData?) {
        if (ad == null || extra == null) return
        // Because the type argument is erased, the safe cast checks only the raw
        // AdMetaDataExtractor type. No extractor, or one of another type, leaves the adapter
        // unset.
        val yandexExtractor = adNetworkParams.metaDataExtractor as? AdMetaDataExtractor<Any> ?: return
        this.adapter = YandexAdWrapper(
            ad,
            null,
            AdFormat.BANNER,
            extra,
            yandexExtractor,
            eventBus
        )
    }

    fun getFallbackData(ad: Any?) = null


    /**
     * Ignores both arguments and returns the params extractor's data, or null when there is no
     * extractor.
     */
    fun transformData(data: Any?, impressionId: String?): Any? {
        return adNetworkParams.metaDataExtractor?.getData()
    }

    /**
     * The data argument is ignored; the result is null unless the adapter's extractor yields a
     * JSONObject.
     */
    fun getJsonData(data: Any): JSONObject? = adapter?.getMetaDataExtractor()?.getData() as? JSONObject

    private fun loadConfig() {
        yandexConfig = ConfigManager.getInstance().getConfig(
            AdSdk.YANDEX,
            AdFormat.BANNER
        ) as? YandexBannerConfig
    }

    override fun destroy() {
        super.destroy()
        loadConfig()
    }

    companion object {
        private fun buildParams(adNetworkParams: AdNetworkParams): FeatureManager {
            val amModel = AdContainerParams(
                adNetworkParams.eventBus,
                ScopeProvider.scope,
                AdSdk.YANDEX,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                null
            )
            return FeatureManager(amModel)
        }
    }

}
