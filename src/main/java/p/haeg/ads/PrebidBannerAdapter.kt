package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * With dispatchLoadedEventAutomatically false, the base class does not send the loaded event by
 * itself.
 */
internal class PrebidBannerAdapter(adNetworkParams: AdNetworkParams) : BaseAdController(
    adNetworkParams = adNetworkParams,
    networkFeatureManager = FeatureManager(
        AdContainerParams(
            adNetworkParams.eventBus,
            adNetworkParams.coroutineScope,
            AdSdk.PREBID,
            emptyList(),
            AdFormat.BANNER,
            adNetworkParams.mediatorExtraData.mediatorSdk,
            adNetworkParams.mediatorExtraData.adUnitId,
            null
        )
    ),
    dispatchLoadedEventAutomatically = false
) {

    private var bannerConfig: PrebidAdNetworkBannerConfig? = null

    init {
        // Runs before attachAd, so bannerConfig is already set for anything attachAd triggers.
        loadConfig()
        attachAd(
            adNetworkParams.adObject,
            adNetworkParams.mediatorExtraData,
            null,
            options = DataEnricher3()
        )
    }

    override fun createAdData(ad: Any?, mediatorExtraData: MediatorExtraData?) {
        adapter = InAppBiddingAdProvider(
            adInstance = PrebidInAppBidding(ad),
            null,
            metaDataExtractor = mediationParams.adMetaData as PrebidMetaDataExtractor,
            mediatorExtraData = mediatorExtraData,
            null,
            mediators = eventBus
        )
    }

    override fun onConfigUpdated() {
        // Re-reads the config, so the next onAdLoaded looks up the WebView with the updated
        // network details.
        loadConfig()
    }


    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // Without banner network details, no WebView lookup happens.
        bannerConfig?.getNetworkDetails()?.let { details ->
            // Look for the banner's MRAID WebView inside the ad object
            AdBridge.findInstance(
                AdObjectType.PREBID_BANNER_MRAID_WEBVIEW, WebView::class.java, ad, details.md, blockingHandler::onWebViewFound
            )
        }
    }

    fun loadConfig() {
        // The as cast throws if the config is missing or of another type, so bannerConfig is never
        // left null by a successful call.
        bannerConfig = ConfigManager.getInstance().getConfig(
            AdSdk.PREBID,
            AdFormat.BANNER
        ) as PrebidAdNetworkBannerConfig
    }
}
