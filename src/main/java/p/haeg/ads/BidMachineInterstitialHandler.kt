package p.haeg.ads

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class BidMachineInterstitialHandler(
    adNetworkParams: AdNetworkParams,
) : BaseAdController(
    adNetworkParams = adNetworkParams,
    featureManager = BidMachineRequestFactory.createBidMachineRequest(adNetworkParams),
    removePrebid = false
) {

    //region [ SDK Method Variables ]
    private var ad: BidMachineAd? = null
    //endregion

    //region [ SDK Method Calls ]
    override fun initAdapter(
        resolvedContext: Any?,
        mediatorExtraData: MediatorExtraData?,
    ) {
        // Without either value no handler is built and adapter keeps its prior value.
        if (resolvedContext == null) return
        if (mediatorExtraData == null) return

        // Returns without a handler when the metadata is not an AdMetaDataExtractor.
        val adMetaDataExtractor = (wrapper.adMetaData as? AdMetaDataExtractor) ?: return
        adapter = BidMachineAdHandler(
            resolvedContext,
            featureManager?.adParams?.packageNames,
            AdFormat.INTERSTITIAL,
            mediatorExtraData,
            adMetaDataExtractor,
            eventReporter,
        )
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        trackEvent(activity, "onAdDisplayed") {}
    }

    /**
     * Re-reads the config so later trackEvent calls use the current md.
     */
    override fun refresh() {
        super.refresh()
        loadAd()
    }

    override fun onAdLoaded(context: Any?) {
        super.onAdLoaded(context)
        trackEvent(context, "onAdLoaded") {
            // When the callback gets no WebView, the ad is reported as validated on display
            // instead.
            if (it == null) {
                wrapper.eventCallback?.onAdEvent(
                    wrapper.adInfo.mediatorName,
                    AdFormat.INTERSTITIAL,
                    AdSdk.BID_MACHINE,
                    wrapper.adInfo.mediatorAdUnitId,
                    DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                    wrapper.adSource
                )
            }
        }
    }
    //endregion

    //region [ Local Methods ]

    init {
        // Runs after the ad property initializer, since Kotlin runs initializers and init blocks
        // in textual order. Declaring init above ad would let the initializer reset ad to null.
        loadAd()
        attachAd(adNetworkParams.adapter, adNetworkParams.mediatorExtraData, null, null)
    }

    private fun loadAd() {
        // as? leaves ad null for a missing or other-typed config; trackEvent then passes md 0.
        ad = ConfigManager.getInstance().getConfig(
            AdSdk.BID_MACHINE, AdFormat.INTERSTITIAL
        ) as? BidMachineAd
    }

    private fun trackEvent(context: Any?, action: String, listener: (WebView?) -> Unit) {
        // A null context registers nothing and the listener is never called.
        if (context == null) return

        webViewBridge().register(
            WebViewBridgeParams(
                wrapper.scope,
                AdObjectType.BID_MACHINE_INTERSTITIAL_WV,
                context,
                ad?.details?.md ?: 0,
                jsWrapperFlow,
                BidMachineInterstitialAdapter::class.java,
                action,
                listener,
            )
        )
    }
    //endregion

    companion object BidMachineRequestFactory {
        /**
         * Called while building the base-class arguments, before this instance exists, so it reads
         * only adNetworkParams.
         */
        fun createBidMachineRequest(adNetworkParams: AdNetworkParams): FeatureManager {
            val eventReporter = adNetworkParams.eventReporter
            val scope = adNetworkParams.scope
            val packageNames = listOf(
                "com.explorestack.iab.mraid.MraidActivity",
                "io.bidmachine.rendering.ad.fullscreen.FullScreenActivity"
            )

            return FeatureManager(
                FeatureParams(
                    eventReporter,
                    scope,
                    AdSdk.BID_MACHINE,
                    packageNames,
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.mediatorAdUnitId,
                    null
                )
            )
        }
    }
}
