/*
 * Controls a GAM banner. A companion builds the FeatureManager handed to the base controller, and
 * construction immediately calls handleAdLoaded with the params' ad object. The config loads only
 * through onInit, so bindAd passes a null gamBannerConfig until loadGamBannerConfig has run.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

class GamBannerAdNetwork(
    adNetworkParams: AdNetworkParams
) : BaseAdController(
    adNetworkParams,
    buildContainer(adNetworkParams),
    true
) {

    companion object {

        private fun buildContainer(adNetworkParams: AdNetworkParams): FeatureManager {
            // GAM banner features get no keywords and a null final argument, and the mediator and
            // ad unit come from the extra data.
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

            return FeatureManager(featureParams)
        }
    }

    /**
     * Declared above the init block, so it is already null when handleAdLoaded runs there.
     */
    var gamBannerConfig: GamBannerConfig? = null

    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    fun onInit() {
        loadGamBannerConfig()
    }

    fun loadGamBannerConfig() {
        // The unchecked cast throws ClassCastException if the manager returns a config of another
        // type.
        gamBannerConfig = ConfigManager.getInstance().getConfig(AdSdk.GAM, AdFormat.BANNER) as GamBannerConfig
    }

    override fun bindAd(adObject: Any?, extraData: MediatorExtraData?) {
        // Without extra data no handler is built and adapter keeps its current value.
        extraData ?: return
        try {
            adapter = GamBannerAdapter(
                adObject,
                extraData,
                gamBannerConfig,
                adNetworkParams.metaDataExtractor as AdMetaDataExtractor<Any>,
                false
            )
        } catch (ex: Exception) {
            // Construction errors are logged and swallowed, leaving adapter unchanged.
            Logger2.logError(ex)
        }
    }

    fun getAdJson(data: Any): JSONObject? {
        // The detector starts only when the adapter reports a JSON type, and it uses an empty ad
        // unit id if none is known.
        adapter?.getAdJsonType()?.let {
            detector?.start(adapter?.getAdUnitId() ?: "", adapter, it, null)
        }
        // Gives the extractor's data only when it is a JSONObject, and null otherwise.
        return adapter?.getMetaDataExtractor()?.getData() as? JSONObject
    }

    fun getAdData(adObject: Any?, rawMarkup: String?): Any? {
        // Both parameters are ignored, and the result is whatever the params' extractor holds.
        return adNetworkParams.metaDataExtractor?.getData()
    }

    fun parseAdData(adObject: Any?): Nothing? {
        return null
    }
}
