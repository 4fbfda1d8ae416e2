/*
 * Handles a BidMachine interstitial. The superclass receives a FeatureManager that the companion
 * builds from the ad's event bus, the shared scope and two activity class names. Construction
 * loads the BidMachine config and then passes the ad object straight to handleAdLoaded. bindAd
 * wraps the resolved context in a BidMachineAdWrapper. The load and display callbacks look up the
 * ad's WebView through WebViewBridge. On load, a failed lookup reports AD_VALIDATED_ON_DISPLAY.
 */
package p.haeg.ads

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class BidMachineInterstitialHandler(
    adNetworkParams: AdNetworkParams,
) : BaseAdController(
    adNetworkParams,
    BidMachineRequestFactory.createBidMachineRequest(adNetworkParams),
    false
) {

    //region [ SDK Method Variables ]
    private var ad: BidMachineAd? = null
    //endregion

    //region [ SDK Method Calls ]
    override fun bindAd(
        resolvedContext: Any?,
        mediatorExtraData: MediatorExtraData?,
    ) {
        if (resolvedContext == null) return
        if (mediatorExtraData == null) return

        // A missing or differently typed extractor leaves adapter unchanged, the same as the two
        // null checks above.
        val adMetaDataExtractor = (adNetworkParams.metaDataExtractor as? AdMetaDataExtractor<Any>) ?: return
        adapter = BidMachineAdWrapper(
            resolvedContext,
            listener?.adParams?.activityNames,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            adMetaDataExtractor,
            eventBus,
        )
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // The empty callback means the lookup result is not used on display.
        trackEvent(activity, "onAdDisplayed") {}
    }

    override fun destroy() {
        super.destroy()
        loadAd()
    }

    override fun onAdLoaded(context: Any?) {
        super.onAdLoaded(context)
        trackEvent(context, "onAdLoaded") {
            // A null WebView means no view was found. The event handler then gets the ad object,
            // format, SDK, ad unit id and the AD_VALIDATED_ON_DISPLAY reason.
            if (it == null) {
                adNetworkParams.eventHandler?.report(
                    adNetworkParams.adObject,
                    AdFormat.INTERSTITIAL,
                    AdSdk.BID_MACHINE,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                    adNetworkParams.listener
                )
            }
        }
    }
    //endregion

    //region [ Local Methods ]

    init {
        // ad is set first so that trackEvent calls made after construction read the config md
        // rather than the 0 fallback.
        loadAd()
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    private fun loadAd() {
        ad = ConfigManager.getInstance().getConfig(
            AdSdk.BID_MACHINE, AdFormat.INTERSTITIAL
        ) as? BidMachineAd
    }

    private fun trackEvent(context: Any?, action: String, listener: (WebView?) -> Unit) {
        // Without a context there is nothing to search, and the callback is never invoked.
        if (context == null) return

        // The md value comes from the loaded config, or is 0 when getConfig gave nothing that is a
        // BidMachineAd.
        WebViewBridge.find(
            WebViewBridgeParams(
                ScopeProvider.scope,
                AdObjectType.BID_MACHINE_INTERSTITIAL_WV,
                context,
                (ad?.details?.md ?: 0).toInt(),
                jsWrapperFlow,
                BidMachineInterstitialAdapter::class.java,
                action,
                listener,
            )
        )
    }
    //endregion

    companion object BidMachineRequestFactory {
        fun createBidMachineRequest(adNetworkParams: AdNetworkParams): FeatureManager {
            val eventReporter = adNetworkParams.eventBus
            val scope = ScopeProvider.scope
            // Activity class names passed to AdContainerParams together with the SDK, format,
            // mediator and ad unit id.
            val packageNames = listOf(
                "com.explorestack.iab.mraid.MraidActivity",
                "io.bidmachine.rendering.ad.fullscreen.FullScreenActivity"
            )

            return FeatureManager(
                AdContainerParams(
                    eventReporter,
                    scope,
                    AdSdk.BID_MACHINE,
                    packageNames,
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    null
                )
            )
        }
    }
}
