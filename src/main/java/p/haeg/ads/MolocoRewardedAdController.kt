/*
 * Controls a Moloco rewarded ad. Construction loads the rewarded config and passes the ad to the
 * base handleAdLoaded. The overrides then act on it: bindAd builds a MolocoInterstitialAdWrapper,
 * and onAdLoaded looks for the ad's MRAID WebView. If no WebView or ad object is found, the status
 * moves to WAIT_FOR_DIAGNOSING and a not-verified report is sent. When an activity is later
 * displayed, the lookup is tried again on that activity.
 */
package p.haeg.ads

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class MolocoRewardedAdController(
    adNetworkParams: AdNetworkParams
) : BaseAdController(adNetworkParams, createAdParams(adNetworkParams), false) {

    private lateinit var config: MolocoRewardedConfig
    /**
     * Starts as DO_NOT_WAIT and only startDiagnosis changes it. Its initializer sits above the
     * init block, so it is already set when handleAdLoaded runs.
     */
    private var verificationStatus: VerificationStatus = VerificationStatus.DO_NOT_WAIT

    init {
        // This must come before handleAdLoaded: loadWebView reads the lateinit config, and Kotlin
        // throws UninitializedPropertyAccessException if config is read before it is assigned.
        loadConfig()
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun getVerificationStatus(): VerificationStatus = verificationStatus

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // With a null activity, nothing is retried and no player-data event is posted.
        activity?.let {
            // A pending diagnosis retries the WebView lookup on the displayed activity
            if (verificationStatus == VerificationStatus.WAIT_FOR_DIAGNOSING) {
                loadWebView(it)
            }
            // This is posted on each display with a non-null activity, whatever the verification
            // status, and the activity is the payload.
            eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, it)
        }
    }

    fun refresh() {
        // Does nothing while no adapter has been bound.
        adapter?.getMetaDataExtractor()?.reloadConfig()
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)

        // The lookup is tagged "onAdLoaded" rather than the default "onAdDisplayed", and a null
        // result starts the diagnosis.
        adObject?.let { ad ->
            loadWebView(ad, "onAdLoaded") { webView ->
                if (webView == null) {
                    startDiagnosis()
                }
            }
        } ?: run {
            // With no ad object there is nothing to search, so diagnosis starts at once.
            startDiagnosis()
        }
    }

    /**
     * Marks the ad as waiting for diagnosis and reports that it will be validated on display.
     */
    private fun startDiagnosis() {
        verificationStatus = VerificationStatus.WAIT_FOR_DIAGNOSING
        // The status is set even when there is no event handler; only the report is skipped.
        adNetworkParams.eventHandler
            ?.report(
                ad = adNetworkParams.adObject,
                adFormat = AdFormat.REWARDED,
                adSdk = AdSdk.MOLOCO,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                reason = DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
                listener = adNetworkParams.listener
            )

    }

    /**
     * This is a hard cast, so a config of another type makes it throw, and it does so during
     * construction.
     */
    private fun loadConfig() {
        config =
            ConfigManager.getInstance().getConfig(AdSdk.MOLOCO, AdFormat.REWARDED) as MolocoRewardedConfig
    }

    override fun bindAd(adObject: Any?, data: MediatorExtraData?) {
        // Any failed guard leaves the adapter unchanged.
        adObject ?: return
        data ?: return
        val adMetaData = adNetworkParams.metaDataExtractor as? MolocoMetaDataExtractor ?: return

        adapter = MolocoInterstitialAdWrapper(
            adObject,
            listener?.adParams?.activityNames,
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
        // The search limit comes from md in the config. A value of 0 or less falls back to 6, so
        // md 0 gives 6 and md 4 gives 4.
        WebViewBridge.find(
            WebViewBridgeParams(
                ScopeProvider.scope,
                AdObjectType.MOLOCO_REWARDED_MRAID_WEBVIEW,
                ad,
                config.adNetworksDetails.md.toInt().takeIf { it > 0 } ?: 6,
                jsWrapperFlow,
                MolocoRewardedAdController::class.java,
                functionName,
                function
            )
        )
    }

    /**
     * These builders run inside the superclass constructor arguments, before any instance exists,
     * so they must live in the companion.
     */
    companion object {
        private fun createPlayerParams(adNetworkParams: AdNetworkParams): AudioTrackPlayer {
            // The stats key is the enum name followed by "Mraid_Pref_Key". For example, a name X
            // gives "XMraid_Pref_Key".
            return AudioTrackPlayer(
                PlayerParams(
                    adSdk = AdSdk.MOLOCO,
                    adFormat = AdFormat.REWARDED,
                    adDataType = AdContentType.MRAID,
                    coroutineScope = ScopeProvider.scope,
                    reflectionId = AdObjectType.MOLOCO_REWARDED_EXOPLAYER,
                    playerExtractorDispatcher = Dispatchers.Default,
                    callbackDispatcher = Dispatchers.Main,
                    sharedPrefKeyForStats = "${AdObjectType.MOLOCO_REWARDED_EXOPLAYER.name}Mraid_Pref_Key",
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }

        /**
         * The two listed activity class names are passed as the activities of this ad.
         */
        fun createAdParams(adNetworkParams: AdNetworkParams): FeatureManager {
            return FeatureManager(
                AdContainerParams(
                    eventBus = adNetworkParams.eventBus,
                    scope = ScopeProvider.scope,
                    adNetwork = AdSdk.MOLOCO,
                    activityNames = listOf(
                        "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity",
                        "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity"
                    ),
                    adFormat = AdFormat.REWARDED,
                    mediation = adNetworkParams.mediatorExtraData.mediatorSdk,
                    adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                    playerConfig = createPlayerParams(adNetworkParams)
                )
            )
        }

    }


}
