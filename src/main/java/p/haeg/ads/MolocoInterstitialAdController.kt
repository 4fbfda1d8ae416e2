/*
 * Verifies a Moloco interstitial that arrives through a mediator. Construction builds the
 * container params and audio player through Factory, loads the interstitial config, and then
 * passes the ad to handleAdLoaded. When the ad loads, onAdLoaded searches it for its MRAID WebView
 * within the config's depth. If none is found, the status is left waiting, and
 * onAdActivityDisplayed searches again on the shown activity. bindAd wraps the ad in a
 * MolocoInterstitialAdWrapper that reads through the params' extractor.
 */
package p.haeg.ads

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class MolocoInterstitialAdController(adNetworkParams: AdNetworkParams) :
    BaseAdController(adNetworkParams, FACTORY.createAdParams(adNetworkParams), false) {

    /**
     * Set only by loadMolocoConfig; detectWebView reads config.config?.md from it as the search
     * depth.
     */
    lateinit var config: InterstitialAdParams
    /**
     * This switches to WAIT_FOR_DIAGNOSING only when the load-time search finds no WebView, and
     * nothing here sets it back.
     */
    private var verificationStatus: VerificationStatus = VerificationStatus.DO_NOT_WAIT

    init {
        // The config must be set before any detectWebView call reads config.adConfig.md, because
        // reading an unset lateinit throws.
        loadMolocoConfig()
        this.handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        activity?.let {
            // The WebView search is repeated at display only when the load-time search found
            // nothing, and its result is ignored.
            if (verificationStatus == VerificationStatus.WAIT_FOR_DIAGNOSING) {
                detectWebView(it) { }
            }
            // Posted for every non-null displayed activity, whatever the verification status.
            eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, it)
        }
    }

    override fun reset() {
        // Only the adapter is reset. config and verificationStatus keep their values.
        adapter?.getMetaDataExtractor()?.reset()
    }

    override fun getVerificationStatus(): VerificationStatus {
        return verificationStatus
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        adObject?.let {
            // A null WebView from this search marks the ad for diagnosis at display time.
            detectWebView(it, "onAdLoaded") { adView ->
                if (adView == null) {
                    verificationStatus = VerificationStatus.WAIT_FOR_DIAGNOSING
                }
            }
        }
    }

    fun loadMolocoConfig() {
        // A hard cast: this throws when the Moloco config is missing or of another type.
        config = (ConfigManager.getInstance()
            .getConfig(AdSdk.MOLOCO, AdFormat.INTERSTITIAL)) as InterstitialAdParams
    }

    /**
     * A null ad or null mediator data returns early and leaves adapter unchanged.
     */
    override fun bindAd(adObject: Any?, mediatorData: MediatorExtraData?) {
        if (adObject == null) return
        if (mediatorData == null) return
        // The cast checks only the extractor's class, since generics are erased. A non-extractor
        // also leaves adapter unchanged.
        AsyncBridge.runSafely {
            (adNetworkParams.metaDataExtractor as? AdMetaDataExtractor<Any>)?.let { metaData ->
                adapter = MolocoInterstitialAdWrapper(
                    adObject,
                    listener?.adParams?.activityNames,
                    AdFormat.INTERSTITIAL,
                    mediatorData,
                    metaData,
                    eventBus,
                )
            } ?: return@runSafely
        }
    }

    /**
     * Both placement and the callback are passed to WebViewBridge as given. placement defaults to
     * the display-time name, and the load path passes "onAdLoaded".
     */
    fun detectWebView(
        adObject: Any?,
        placement: String = "onAdDisplayed",
        function: ((WebView?) -> Unit)? = null,
    ) {
        // A null adObject returns before any search, so the callback is never called. The depth is
        // md converted by toInt, or 12 when the config or its md is null. For example, a config
        // without md searches 12 levels deep.
        WebViewBridge.find(
            WebViewBridgeParams(
                ScopeProvider.scope,
                AdObjectType.MOLOCO_INTERSTITIAL_MRAID_WEBVIEW,
                adObject ?: return,
                (config.config?.md?.toInt() ?: 12),
                jsWrapperFlow,
                MolocoInterstitialAdController::class.java,
                placement,
                function
            )
        )
    }

    companion object {
        /**
         * Used in the superclass constructor call, so it is shared by every instance. Factory
         * holds no state.
         */
        private val FACTORY = Factory()
    }

    class Factory {

        fun createAdParams(adNetworkParams: AdNetworkParams): FeatureManager {
            // The mediator and ad unit are taken from the mediator's extra data, and the activity
            // names are Moloco's VAST and MRAID activities.
            val adParams = AdContainerParams(
                eventBus = adNetworkParams.eventBus,
                scope = ScopeProvider.scope,
                adNetwork = AdSdk.MOLOCO,
                activityNames = listOf(
                    "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity",
                    "com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.MraidActivity"
                ),
                adFormat = AdFormat.INTERSTITIAL,
                mediation = adNetworkParams.mediatorExtraData.mediatorSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerConfig = createPlayerParams(adNetworkParams)
            )
            return FeatureManager(adParams)
        }

        private fun createPlayerParams(adNetworkParams: AdNetworkParams): AudioTrackPlayer {
            // Player extraction runs on Dispatchers.Default and callbacks on Dispatchers.Main. The
            // stats key becomes "MOLOCO_INTERSTITIAL_EXOPLAYERmr_ad_Pref_Key".
            return AudioTrackPlayer(
                PlayerParams(
                    adSdk = AdSdk.MOLOCO,
                    adFormat = AdFormat.INTERSTITIAL,
                    adDataType = AdContentType.MRAID,
                    coroutineScope = ScopeProvider.scope,
                    reflectionId = AdObjectType.MOLOCO_INTERSTITIAL_EXOPLAYER,
                    playerExtractorDispatcher = Dispatchers.Default,
                    callbackDispatcher = Dispatchers.Main,
                    sharedPrefKeyForStats = "${AdObjectType.MOLOCO_INTERSTITIAL_EXOPLAYER.name}mr_ad_Pref_Key",
                    playerConfigOwner = PlayerConfigOwner.AD
                )
            )
        }
    }
}
