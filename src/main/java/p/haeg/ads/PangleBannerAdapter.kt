package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import org.json.JSONObject

class PangleBannerAdapter(
    adNetworkParams: AdNetworkParams
) : AdNetworkAdapterBase(
    adNetworkParams,
    createAdParams(adNetworkParams),
    true
) {

    /**
     * Null until loadBannerConfig runs; while it is null, createAdProvider sets adProvider to
     * null.
     */
    private var bannerConfig: BannerAdConfig2? = null

    private fun isUnifiedNativeAd(): Boolean {
        return adProvider?.adJsonType == AdJsonType.UNIFIED_NATIVE_AD_WITH_VIDEO
    }

    init {
        // Runs before attachAd so a provider built during attach finds bannerConfig set.
        loadBannerConfig()
        attachAd(
            adNetworkParams.ad,
            adNetworkParams.mediatorExtraData,
            null
        )
    }

    override fun refresh() {
        super.refresh()
        // Runs after the base refresh, so the config is read again on every refresh.
        loadBannerConfig()
    }

    override fun createAdProvider(adObject: Any?, data: MediatorExtraData?) {
        data ?: return

        adProvider = bannerConfig?.let {
            JsonAdProvider(
                data,
                AdJsonType.NATIVE_BANNER_AD,
                AdFormat.BANNER,
                JsonAdDataCollector(adNetworkParams.coroutineScope),
                null,
                eventBus
            )
        }
    }

    override fun resolveAdView(adObject: Any?): Any? = null

    private fun loadBannerConfig() {
        // A missing config or one of another type makes this cast throw.
        bannerConfig = ConfigManager.getInstance().getConfig(AdSdk.PANGLE, AdFormat.BANNER) as BannerAdConfig2
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // Player data is posted only for unified native ads with video.
        if (isUnifiedNativeAd()) {
            eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, adObject)
        }
    }

    override fun processAdObject(adObject: Any?, adapterName: String?): Any? {
        adObject ?: return null
        // Without the Pangle banner class the object is returned untouched, before the cast below.
        if (!ClassUtils.isClassAvailable("com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd")) return adObject
        (adObject as? PAGBannerAd)
            ?.let { banner ->
                (WebViewFinder.find(banner.bannerView)?.let { it }
                    ?: ObjectFactory.find(
                        AdObjectType.PANGLE_JSON_BANNER_WEBVIEW,
                        WebView::class.java,
                        banner.bannerView,
                        bannerConfig?.adNetworksDetails?.jsonMD
                    ))
            }.also {
                // Also runs when the object is not a banner or no WebView is found, so the flow
                // then receives null.
                jsWrapperFlow.setWebView(it as WebView?)
            }
        // The ad object itself is returned whatever the WebView lookup gives.
        return adObject
    }

    override fun extractJson(data: Any): JSONObject? {
        // The detector gets the provider's JSON type before the metadata is read; the result is
        // null when there is no provider or the data is not a JSONObject.
        adProvider?.adJsonType?.let { adJsonType -> detector?.setAdType(adJsonType) }
        return adProvider?.metaDataExtractor?.data as? JSONObject
    }

    companion object {
        private fun createPlayerParams(adNetworkParams: AdNetworkParams): JsonPlayerFeature {
            return JsonPlayerFeature(
                PlayerParams(
                    adSdk = AdSdk.PANGLE,
                    adFormat = AdFormat.BANNER,
                    adContentType = AdContentType.JSON,
                    coroutineScope = adNetworkParams.coroutineScope,
                    adObjectType = AdObjectType.PANGLE_JSON_BANNER_CUSTOM_VIDEO_PLAYER,
                    dispatcherIO = kotlinx.coroutines.c1.a(),
                    dispatcherMain = kotlinx.coroutines.c1.c(),
                    prefsKey = null,
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }

        private fun createAdParams(adNetworkParams: AdNetworkParams): FeatureManager {
            return FeatureManager(
                AdContainerParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.coroutineScope,
                    adSdk = AdSdk.PANGLE,
                    fingerprintFilters = emptyList(),
                    adFormat = AdFormat.BANNER,
                    sdkFormatName = adNetworkParams.mediatorExtraData.mediatorSdk,
                    sdkVersion = adNetworkParams.mediatorExtraData.sdkVersion,
                    playerParams = createPlayerParams(adNetworkParams)
                )
            )
        }

    }
}
