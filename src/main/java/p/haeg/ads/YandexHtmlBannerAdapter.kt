/*
 * Yandex banner controller that, while being constructed, reads the Yandex banner config and
 * passes the params' ad object to handleAdLoaded. bindAd wraps the ad in a YandexAdWrapper built
 * with the params' extractor. onAdLoaded asks ObjectFactory for a WebView within the ad object,
 * using the config's md value, and hands any result to blockingHandler.
 */
package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class YandexHtmlBannerAdapter(adNetworkParams: AdNetworkParams) : BaseAdController(
    adNetworkParams,
    createParams(adNetworkParams),
    false
) {
    companion object {
        private fun createParams(adNetworkParams: AdNetworkParams): FeatureManager {
            return FeatureManager(
                AdContainerParams(
                    eventBus = adNetworkParams.eventBus,
                    scope = ScopeProvider.scope,
                    adNetwork = AdSdk.YANDEX,
                    activityNames = emptyList(),
                    adFormat = AdFormat.BANNER,
                    mediation = adNetworkParams.mediatorExtraData.mediatorSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    null
                )
            )
        }
    }

    /**
     * Declared before the init block: initializers run in textual order, so a null initializer
     * placed after it would overwrite the config loaded there.
     */
    private var yandexConfig: YandexBannerConfig? = null

    init {
        // Runs first so the config is already set when handleAdLoaded receives the constructor's
        // ad.
        loadYandexConfig()
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without both an ad object and mediator data, the current adapter is left unchanged.
        adObject ?: return
        mediatorExtraData ?: return
        adapter =
            YandexAdWrapper(
                adObject,
                null,
                AdFormat.BANNER,
                mediatorExtraData,
                adNetworkParams.metaDataExtractor as AdMetaDataExtractor<Any>,
                eventBus,
            )
    }

    override fun destroy() {
        super.destroy()
        loadYandexConfig()
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        ObjectFactory.create(
            AdObjectType.YANDEX_BANNER_WV,
            WebView::class.java,
            adObject,
            yandexConfig?.adNetworksDetails?.md?.toInt(),
        ) { dispatchWebView(it) }
    }

    private fun loadYandexConfig() {
        yandexConfig = ConfigManager.getInstance().getConfig(AdSdk.YANDEX, AdFormat.BANNER) as? YandexBannerConfig
    }

    private fun dispatchWebView(it: WebView?) {
        blockingHandler.onWebViewFound(it)
    }
}
