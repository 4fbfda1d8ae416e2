/*
 * Tracks a Prebid banner ad. It sets up banner features for the mediator's SDK and ad unit, reads
 * the Prebid banner config, and feeds the ad object to handleAdLoaded at construction. Binding
 * wraps the ad for in-app bidding with the Prebid metadata extractor. Each load then searches the
 * ad object for its MRAID WebView.
 */
package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class PrebidBannerAdapter(adNetworkParams: AdNetworkParams) : BaseAdController(
    adNetworkParams,
    FeatureManager(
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
    false
) {

    private var bannerConfig: AdNetworkConfig? = null

    init {
        // Runs before handleAdLoaded, so bannerConfig is already set for anything it triggers.
        loadConfig()
        handleAdLoaded(
            adNetworkParams.adObject,
            adNetworkParams.mediatorExtraData,
            null,
            DataEnricher3()
        )
    }

    override fun bindAd(ad: Any?, mediatorExtraData: MediatorExtraData?) {
        // The cast throws when the metadata extractor is not a PrebidMetaDataExtractor.
        adapter = InAppBiddingAdProvider(
            PrebidInAppBidding(ad),
            null,
            adNetworkParams.metaDataExtractor as PrebidMetaDataExtractor,
            mediatorExtraData,
            null,
            eventBus
        )
    }

    /**
     * After an update, the next onAdLoaded search uses the refreshed network details.
     */
    fun onConfigUpdated() {
        loadConfig()
    }


    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // The WebView search is skipped when there is no config or no network details. md is
        // passed as an Int.
        bannerConfig?.networkDetails?.let { details ->
            // Look for the banner's MRAID WebView inside the ad object
            ObjectFactory.create(
                AdObjectType.PREBID_BANNER_MRAID_WEBVIEW, WebView::class.java, ad, details.md.toInt(), blockingHandler::onWebViewFound
            )
        }
    }

    fun loadConfig() {
        // The non-null cast throws when the manager returns null or any type other than
        // AdNetworkConfig.
        bannerConfig = ConfigManager.getInstance().getConfig(
            AdSdk.PREBID,
            AdFormat.BANNER
        ) as AdNetworkConfig
    }
}
