package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class BigoBannerAdapter(adNetworkParams: AdNetworkParams) : BaseAdController(
    adNetworkParams = adNetworkParams,
    adapterFactory = createAdapterFrom(adNetworkParams),
    shouldBlockVideoOrReward = false
) {

    /**
     * This initializer runs before init only because it is declared above it. If it were moved
     * below, it would reset the loaded config to null.
     */
    private var bannerConfig: BannerAdConfig? = null

    init {
        // The config is loaded before attachAd because setupAdapter builds no adapter while
        // bannerConfig is null.
        loadBannerConfig()
        attachAd(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun setupAdapter(adObject: Any?, extraData: MediatorExtraData?) {
        // A missing ad or missing extra data leaves the current adapter untouched.
        if (adObject == null) return
        if (extraData == null) return

        bannerConfig?.let { config ->
            adapter = BigoAdWrapper(
                adObject = adObject,
                surface = null,
                adFormat = AdFormat.BANNER,
                mediatorExtraData = extraData,
                videoDelegate = BigoFallbackExtractor(
                    AdFormat.BANNER,
                    config,
                    DataSourcePair(AdObjectType.BIGO_BANNER_DATA)
                ),
                mediationIds = mediationIds,
            )
        }
    }

    override fun reset() {
        super.reset()
        // The config is re-read on every reset, so the next ad uses the current config.
        loadBannerConfig()
    }

    override fun onAdLoaded(_ad: Any?) {
        super.onAdLoaded(_ad)
        AdBridge.create(
            AdObjectType.BIGO_BANNER_WV,
            WebView::class.java,
            _ad,
            bannerConfig?.details?.md
        ) { webView -> blockingHandler.view = webView }
    }

    private fun loadBannerConfig() {
        // This is a hard cast, so it throws if the provider returns null or another config type.
        bannerConfig = ConfigManager.getInstance()
            .getConfig(AdSdk.BIGO_ADS, AdFormat.BANNER) as BannerAdConfig
    }

    companion object {

        /**
         * This lives in the companion because it builds a superclass constructor argument, before
         * any instance members exist.
         */
        private fun createAdapterFrom(
            adNetworkParams: AdNetworkParams
        ): FeatureManager {
            val adContainerParams = AdContainerParams(
                eventBus = adNetworkParams.eventBus,
                scope = adNetworkParams.scope,
                adSdk = AdSdk.BIGO_ADS,
                filter = emptyList(),
                adFormat = AdFormat.BANNER,
                mediatorSdk = adNetworkParams.mediatorExtraData.mediatorSdk,
                mediatorAdUnitId = adNetworkParams.mediatorExtraData.mediatorAdUnitId,
                null
            )
            return FeatureManager(adContainerParams)
        }
    }
}
