package p.haeg.ads

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Verification never blocks this rewarded ad; if no WebView is found when the ad loads, checking
 * moves to display time.
 */
class MolocoRewardedAdapter2(
    adNetworkParams: AdNetworkParams
) : BaseAdController(adNetworkParams, createAdParams(adNetworkParams), false) {

    private lateinit var config: MolocoRewardedConfig
    /**
     * Starts as DO_NOT_WAIT and only startDiagnosis switches it to WAIT_FOR_DIAGNOSING.
     */
    override var verificationStatus: VerificationStatus = VerificationStatus.DO_NOT_WAIT

    init {
        // Runs before attachAd so the lateinit config is set before any loadWebView call reads it;
        // reading it unset throws.
        loadConfig()
        attachAd(adNetworkParams.ad, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        activity?.let {
            // A pending diagnosis retries the WebView lookup on the displayed activity
            if (verificationStatus == VerificationStatus.WAIT_FOR_DIAGNOSING) {
                loadWebView(it)
            }
            // Posted for every non-null displayed activity, whatever the verification status.
            eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, it)
        }
    }

    override fun refresh() {
        adapter.refresh()
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)

        // A null ad object and a lookup that finds no WebView both defer verification to display.
        adObject?.let { ad ->
            loadWebView(ad, "onAdLoaded") { webView ->
                if (webView == null) {
                    startDiagnosis()
                }
            }
        } ?: run {
            startDiagnosis()
        }
    }

    /**
     * Marks the ad as waiting for diagnosis and reports that it will be validated on display.
     */
    private fun startDiagnosis() {
        // The status changes even when no listener is set.
        verificationStatus = VerificationStatus.WAIT_FOR_DIAGNOSING
        adNetworkParams.notVerifyListener
            ?.onAdNotVerified(
                adNetworkType = adNetworkParams.mediatorExtraData.adNetworkType,
                adFormat = AdFormat.REWARDED,
                sdk = AdSdk.MOLOCO,
                sdkVersion = adNetworkParams.mediatorExtraData.sdkVersion,
                noVerificationReasonCode = DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                instanceId = adNetworkParams.instanceId
            )

    }

    private fun loadConfig() {
        config =
            ConfigManager.getInstance().getConfig(AdSdk.MOLOCO, AdFormat.REWARDED) as MolocoRewardedConfig
    }

    override fun createAdProvider(adObject: Any?, data: MediatorExtraData?) {
        // Without an ad object, extra data or a Moloco metadata extractor, no provider is built
        // and adapter keeps its previous value.
        adObject ?: return
        data ?: return
        val adMetaData = adNetworkParams.metaDataExtractor as? MolocoMetaDataExtractor ?: return

        adapter = MolocoRewardedAdProvider(
            adObject,
            featureManager?.adFlowParams?.fingerprintFilters,
            AdFormat.REWARDED,
            data,
            adMetaData,
            eventBus
        )
    }

    // Looks up the MRAID WebView of the ad; the callback receives null when none is found
    private fun loadWebView(
        ad: Any,
        functionName: String = "onAdDisplayed",
        function: ((WebView?) -> Unit)? = null
    ) {
        // When the config has no md value, 6 is used.
        webViewLoader.load(
            WebViewBridgeParams(
                mibeFenCoroutineScope = adNetworkParams.coroutineScope,
                adObjectType = AdObjectType.MOLOCO_REWARDED_MRAID_WEBVIEW,
                ad = ad,
                jsonMD = config.adNetworksDetails.md ?: 6,
                blockingHandler = jsWrapperFlow,
                adapterClass = MolocoRewardedAdapter2::class.java,
                functionName = functionName,
                function = function
            )
        )
    }

    companion object {
        private fun createPlayerParams(adNetworkParams: AdNetworkParams): MraidPlayerFeature {
            // The prefsKey joins the enum name and suffix, giving
            // "MOLOCO_REWARDED_EXOPLAYERMraid_Pref_Key".
            return MraidPlayerFeature(
                PlayerParams(
                    adSdk = AdSdk.MOLOCO,
                    adFormat = AdFormat.REWARDED,
                    adContentType = AdContentType.MRAID,
                    coroutineScope = adNetworkParams.coroutineScope,
                    adObjectType = AdObjectType.MOLOCO_REWARDED_EXOPLAYER,
                    dispatcherIO = kotlinx.coroutines.c1.a(),
                    dispatcherMain = kotlinx.coroutines.c1.c(),
                    prefsKey = "${AdObjectType.MOLOCO_REWARDED_EXOPLAYER.name}Mraid_Pref_Key",
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }

        /**
         * The fingerprint filters are the Moloco VAST and MRAID activity class names.
         */
        fun createAdParams(adNetworkParams: AdNetworkParams): FeatureManager {
            return FeatureManager(
                AdContainerParams(
                    eventBus = adNetworkParams.eventBus,
                    coroutineScope = adNetworkParams.coroutineScope,
                    adSdk = AdSdk.MOLOCO,
                    fingerprintFilters = kotlin.collections.t.o(
                        "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity",
                        "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity"
                    ),
                    adFormat = AdFormat.REWARDED,
                    sdkFormatName = adNetworkParams.mediatorExtraData.mediatorSdk,
                    sdkVersion = adNetworkParams.mediatorExtraData.sdkVersion,
                    playerParams = createPlayerParams(adNetworkParams)
                )
            )
        }

    }


}
