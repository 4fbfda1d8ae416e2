package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class YandexBannerAdapter2(adNetworkParams: AdNetworkParams) : BaseAdController(
    adNetworkParams = adNetworkParams,
    adContainerParams = createParams(adNetworkParams),
    considerNativeType = false
) {
    companion object {
        private fun createParams(adNetworkParams: AdNetworkParams): AdContainerParams {
            return AdContainerParams(
                AdContainerParams(
                    eventBus = adNetworkParams.eventBus,
                    scope = adNetworkParams.scope,
                    adSdk = AdSdk.YANDEX,
                    baseFeatures = emptyList<ContainerFeatureKey<*>>(),
                    adFormat = AdFormat.BANNER,
                    adMobSdkWrapper = adNetworkParams.mediatorExtraData.mediatorSdk,
                    adMobAdUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    null
                )
            )
        }
    }

    private var yandexConfig: YandexBannerConfig? = null

    /**
     * The config is read before onAdHandle runs, so yandexConfig is available from construction
     * on.
     */
    init {
        loadYandexConfig()
        onAdHandle(adNetworkParams.adObject, adNetworkParams.mediatorExtraData)
    }

    override fun onAdHandle(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without both an ad object and mediator data no wrapper is created and integratedAdapter
        // is left unchanged.
        adObject ?: return
        mediatorExtraData ?: return
        integratedAdapter =
            YandexAdWrapper(
                adObject = adObject,
                null,
                adFormat = AdFormat.BANNER,
                mediatorExtraData = mediatorExtraData,
                extractor = adapter.extractor as AdMetaDataExtractor<Any>,
                eventBus = eventBus,
            )
    }

    override fun onConfigLoad() {
        super.onConfigLoad()
        // Re-reads the Yandex banner config whenever config loads again, after the base handling.
        loadYandexConfig()
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // md is null when no Yandex banner config is loaded; the resulting WebView goes to the
        // blocking handler.
        AdBridge.createAdObject(
            type = AdObjectType.YANDEX_BANNER_WV,
            adWrapperClass = WebView::class.java,
            objectToTransform = adObject,
            md = yandexConfig?.adNetworksDetails?.md,
        ) { dispatchWebView(it) }
    }

    private fun loadYandexConfig() {
        // A config of any other type yields null instead of a cast failure.
        yandexConfig = ConfigManager.getInstance().getConfig(AdSdk.YANDEX, AdFormat.BANNER) as? YandexBannerConfig
    }

    private fun dispatchWebView(it: WebView?) {
        blockingHandler.handleWebView(it)
    }
}
