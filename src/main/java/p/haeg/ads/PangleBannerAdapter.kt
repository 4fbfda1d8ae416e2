/*
 * Controls a Pangle banner. Construction loads the banner config and passes the ad to the base
 * handleAdLoaded. bindAd then builds a NATIVE_BANNER_AD JsonAdProvider, but only while a banner
 * config is held. onAdLoaded posts player-data-ready only for that adapter type. processAdObject
 * finds the banner's WebView and hands it to jsWrapperFlow, and extractJson reads the bound
 * extractor's data.
 */
package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class PangleBannerAdapter(
    adNetworkParams: AdNetworkParams
) : BaseAdController(
    adNetworkParams,
    createAdParams(adNetworkParams),
    true
) {

    /**
     * This is declared above the init block. Initializers run in declaration order, so this null
     * is assigned before loadBannerConfig rather than overwriting its result.
     */
    private var bannerConfig: PangleBannerConfig? = null

    private fun isNativeBannerAd(): Boolean {
        // Returns false while no adapter is bound.
        return adapter?.getAdJsonType() == AdJsonType.NATIVE_BANNER_AD
    }

    init {
        loadBannerConfig()
        handleAdLoaded(
            adNetworkParams.adObject,
            adNetworkParams.mediatorExtraData,
            null,
            null
        )
    }

    override fun destroy() {
        super.destroy()
        // The config is read again after base teardown, so the field holds the current config
        // afterwards.
        loadBannerConfig()
    }

    override fun bindAd(adObject: Any?, data: MediatorExtraData?) {
        // Only data is required here; adObject is not checked.
        data ?: return

        // When bannerConfig is null, the adapter is set to null, replacing any earlier one. The
        // config only gates the build and is not passed in.
        adapter = bannerConfig?.let {
            JsonAdProvider(
                data,
                AdJsonType.NATIVE_BANNER_AD,
                AdFormat.BANNER,
                JsonAdDataCollector(),
                null,
                eventBus
            )
        }
    }

    fun resolveAdView(adObject: Any?): Any? = null

    private fun loadBannerConfig() {
        // The cast targets a non-null type, so a missing or differently typed config throws here
        // instead of leaving bannerConfig null.
        bannerConfig = ConfigManager.getInstance().getConfig(AdSdk.PANGLE, AdFormat.BANNER) as PangleBannerConfig
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // Player data is posted only once the native banner provider is built.
        if (isNativeBannerAd()) {
            eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, adObject)
        }
    }

    /**
     * Always returns the ad object it was given; the WebView is a side result.
     */
    fun processAdObject(adObject: Any?, adapterName: String?): Any? {
        adObject ?: return null
        // The class-name check comes before any use of PAGBannerAd, so the method does not touch
        // that class when the Pangle SDK is absent.
        if (!ClassUtils.isClassAvailable("com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd")) return adObject
        (adObject as? PAGBannerAd)
            ?.let { banner ->
                (WebViewFinder.find(banner.bannerView)?.let { it }
                    ?: ObjectFactory.create(
                        AdObjectType.PANGLE_JSON_BANNER_WEBVIEW,
                        WebView::class.java,
                        banner.bannerView,
                        bannerConfig?.webView?.jsonMD?.toInt()
                    ))
            }.also {
                // This runs even when the ad is not a PAGBannerAd. In that case the safe call
                // yields null, so jsWrapperFlow receives null.
                jsWrapperFlow.setWebView(it as WebView?)
            }
        return adObject
    }

    fun extractJson(data: Any): JSONObject? {
        // The result is null when there is no provider or the data is not a JSONObject.
        return adapter?.getMetaDataExtractor()?.getData() as? JSONObject
    }

    companion object {
        private fun createPlayerParams(adNetworkParams: AdNetworkParams): AudioTrackPlayer {
            // Stats key is null and there are no activity names, unlike rewarded formats.
            return AudioTrackPlayer(
                PlayerParams(
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.BANNER,
                    adDataType = AdContentType.JSON,
                    coroutineScope = ScopeProvider.scope,
                    reflectionId = AdObjectType.PANGLE_JSON_BANNER_CUSTOM_VIDEO_PLAYER,
                    playerExtractorDispatcher = Dispatchers.Default,
                    callbackDispatcher = Dispatchers.Main,
                    sharedPrefKeyForStats = null,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }

        private fun createAdParams(adNetworkParams: AdNetworkParams): FeatureManager {
            return FeatureManager(
                AdContainerParams(
                    eventBus = adNetworkParams.eventBus,
                    scope = ScopeProvider.scope,
                    adNetwork = AdSdk.PANGLE,
                    activityNames = emptyList(),
                    adFormat = AdFormat.BANNER,
                    mediation = adNetworkParams.mediatorExtraData.mediatorSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerConfig = createPlayerParams(adNetworkParams)
                )
            )
        }

    }
}
