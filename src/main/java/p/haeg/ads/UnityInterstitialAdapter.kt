/*
 * Controller for Unity interstitial ads. The feature manager watches two Unity ad activities and
 * runs a video player on a shared scope, and load handling starts during construction. onAdReady
 * forwards to onAdLoaded. When an ad activity is displayed, the base handling runs, the
 * player-data-ready event is posted, and the activity is then searched for a web view that goes to
 * the blocking handler. Timeouts and destruction log the ad unit id before the base handling.
 */
package p.haeg.ads

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class UnityInterstitialAdapter(adNetworkParams: AdNetworkParams) : BaseAdController(
    adNetworkParams,
    createRequest(adNetworkParams),
    false
),
    RewardedCallbacks {

    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun onFullscreenTimeout(timedOutAfterSeconds: Long?): Unit {
        onTimeoutFired(timedOutAfterSeconds)
    }

    /**
     * Logs the ad unit before the base timeout handling; destroy does the same before base
     * destruction.
     */
    fun onTimeoutFired(timedOutAfterSeconds: Long?) {
        Logger2.log(adNetworkParams.mediatorExtraData.adUnitId)
        // The explicit super reaches the base timeout handling rather than the override above,
        // which would loop back here.
        super.onFullscreenTimeout(timedOutAfterSeconds)
    }

    companion object {
        fun createRequest(adNetworkParams: AdNetworkParams): FeatureManager {
            return FeatureManager(
                AdContainerParams(
                    adNetworkParams.eventBus,
                    ScopeProvider.scope,
                    AdSdk.UNITY,
                    listOf(
                        "com.unity3d.services.ads.adunit.AdUnitActivity",
                        "com.unity3d.ads.adplayer.FullScreenWebViewDisplay"
                    ),
                    AdFormat.INTERSTITIAL,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    createAdBid(adNetworkParams)
                )
            )
        }

        /**
         * Builds a video player, unlike the audio track players the PubMatic and Prebid
         * controllers use.
         */
        fun createAdBid(adNetworkParams: AdNetworkParams): BaseVideoPlayer {
            return VideoPlayerAdNetwork(
                PlayerParams(
                    AdSdk.UNITY,
                    AdFormat.INTERSTITIAL,
                    AdContentType.VAST,
                    ScopeProvider.scope,
                    AdObjectType.UNCACHEABLE,
                    Dispatchers.Default,
                    Dispatchers.Main,
                    null,
                    PlayerConfigOwner.AD,
                    null
                )
            )
        }
    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Returns without setting an adapter when the ad object or the mediator data is missing.
        if (adObject == null) return
        if (mediatorExtraData == null) return
        // Metadata is the params' extractor, null when the builder chose none.
        adapter = UnityAdWrapper(
            adObject,
            listener?.adParams?.activityNames,
            mediatorExtraData,
            adNetworkParams.metaDataExtractor,
            eventBus,
            adNetworkParams.inAppBidding != null
        )
    }

    override fun onAdReady(adObject: Any?) {
        onAdLoaded(adObject)
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
        notifyDisplayed(activity)
    }

    /**
     * Does nothing when no activity is given; otherwise hands the ad's web view found in it to the
     * blocking handler, searching the config's vastMD levels, or 0 when no config is loaded.
     */
    fun notifyDisplayed(it: Any?) {
        it ?: return
        ObjectFactory.create(
            AdObjectType.UNCACHEABLE,
            WebView::class.java,
            it,
            (ConfigManager.getInstance().getConfig(AdSdk.UNITY, AdFormat.INTERSTITIAL) as? UnityInterstitialConfig)
                ?.config?.vastMD?.toInt() ?: 0
        ) { webView -> blockingHandler.onWebViewFound(webView) }
    }

    override fun destroy() {
        Logger2.log(adNetworkParams.mediatorExtraData.adUnitId)
        super.destroy()
    }
}
