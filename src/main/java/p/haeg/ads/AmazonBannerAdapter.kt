/*
 * Wraps an Amazon banner ad in the base ad controller, using a feature container built for the
 * Amazon banner format and the mediator's SDK and ad unit id. Construction loads the typed Amazon
 * banner config and then passes the ad object to handleAdLoaded. bindAd sets up bid handling, and
 * onAdLoaded gives the ad's WebView to the blocking handler.
 */
package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class AmazonBannerAdapter(
    adNetworkParams: AdNetworkParams,
) : BaseAdController(
    adNetworkParams,
    FeatureManager(
        AdContainerParams(
            adNetworkParams.eventBus,
            adNetworkParams.coroutineScope,
            AdSdk.AMAZON,
            listOf(),
            AdFormat.BANNER,
            adNetworkParams.mediatorExtraData.mediatorSdk,
            adNetworkParams.mediatorExtraData.adUnitId,
            null
        )
    ),
    false
) {

    lateinit var config: AmazonBannerConfig

    init {
        // Load config first: bindAd and onAdLoaded read the lateinit config, which
        // throws if read before it is set.
        loadConfig()
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, DataEnricher3())
    }

    override fun bindAd(ad: Any?, mediatorExtraData: MediatorExtraData?) {
        // Stays null when the params carry no in-app bidding data, so a plain mediated banner gets
        // no bid adapter.
        adapter =
            adNetworkParams.inAppBidding?.let { AmazonBidAdapter2(it, config, mediatorExtraData, eventBus) }
    }

    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // The config's md value goes to the factory as an Int, and the found object is cast to
        // WebView.
        val adConfig = config
        // Look up the ad's MRAID WebView and pass it to the handler
        ObjectFactory.create(
            AdObjectType.AMAZON_GAM_BANNER_MRAID_WEBVIEW,
            WebView::class.java,
            ad,
            adConfig.networkDetails.md.toInt()
        ) {
            blockingHandler.onWebViewFound(it as WebView)
        }
    }

    fun loadConfig() {
        // The cast throws if another config type is stored for Amazon banner.
        config = ConfigManager.getInstance().getConfig(AdSdk.AMAZON, AdFormat.BANNER) as AmazonBannerConfig
    }
}
