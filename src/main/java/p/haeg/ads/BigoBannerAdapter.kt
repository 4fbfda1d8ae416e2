/*
 * Verifies a Bigo banner: the constructor builds a FeatureManager from the network params, then
 * init loads the banner config and reports the ad loaded. bindAd builds a BigoAdWrapper only when
 * ad, extra data and config are all present, and onAdLoaded searches the ad for its WebView to
 * hand to the blocking handler.
 */
package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class BigoBannerAdapter(adNetworkParams: AdNetworkParams) : BaseAdController(
    adNetworkParams,
    createAdapterFrom(adNetworkParams),
    false
) {

    /**
     * Declared above init so its null initializer runs first; moved below, it would reset the
     * loaded config.
     */
    private var bannerConfig: BannerAdConfig? = null

    init {
        // Filled before handleAdLoaded so anything reached from there finds the config.
        loadBannerConfig()
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(adObject: Any?, extraData: MediatorExtraData?) {
        if (adObject == null) return
        if (extraData == null) return

        // With no config, no wrapper is built and adapter keeps its earlier value.
        bannerConfig?.let { config ->
            adapter = BigoAdWrapper(
                adObject,
                listener?.adParams?.activityNames,
                AdFormat.BANNER,
                extraData,
                BigoFallbackExtractor(
                    AdFormat.BANNER,
                    config,
                    DataSourcePair(AdObjectType.BIGO_BANNER_DATA)
                ),
                eventBus,
            )
        }
    }

    override fun destroy() {
        super.destroy()
        // Refills bannerConfig after destroy.
        loadBannerConfig()
    }

    override fun onAdLoaded(_ad: Any?) {
        super.onAdLoaded(_ad)
        // Searches the ad object for a WebView, passing md as an Int or null; every WebView found
        // goes to blockingHandler.
        ObjectFactory.create(
            AdObjectType.BIGO_BANNER_WV,
            WebView::class.java,
            _ad,
            bannerConfig?.config?.md?.toInt()
        ) { webView -> blockingHandler.onWebViewFound(webView) }
    }

    private fun loadBannerConfig() {
        // A plain cast, so a missing or other-typed config throws here.
        bannerConfig = ConfigManager.getInstance()
            .getConfig(AdSdk.BIGO_ADS, AdFormat.BANNER) as BannerAdConfig
    }

    companion object {

        /**
         * Lives in the companion because it runs inside the superclass constructor arguments,
         * before the instance exists.
         */
        private fun createAdapterFrom(
            adNetworkParams: AdNetworkParams
        ): FeatureManager {
            val adContainerParams = AdContainerParams(
                eventBus = adNetworkParams.eventBus,
                scope = ScopeProvider.scope,
                adNetwork = AdSdk.BIGO_ADS,
                activityNames = emptyList(),
                adFormat = AdFormat.BANNER,
                mediation = adNetworkParams.mediatorExtraData.mediatorSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                null
            )
            return FeatureManager(adContainerParams)
        }
    }
}
