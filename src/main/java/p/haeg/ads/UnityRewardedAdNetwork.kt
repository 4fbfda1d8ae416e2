/*
 * Adapts a Unity rewarded ad to the shared controller base. A companion-level config, shared by
 * all instances, is loaded when the class initializes and reloaded after each destroy; its jsonMD
 * value feeds the WebView lookup. The companion builds a feature manager that lists two Unity
 * activity class names and holds a JSON-content video player. bindAd wraps the loaded ad in a
 * UnityAdWrapper. When the ad activity is displayed, player-data-ready is posted and the
 * activity's web view goes to the blocking handler.
 */
package p.haeg.ads

import android.app.Activity
import android.webkit.WebView

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

import org.json.JSONObject

class UnityRewardedAdNetwork(
    adNetworkParams: AdNetworkParams,
) : BaseAdController(
    adNetworkParams,
    buildParams(adNetworkParams),
    false

), RewardedCallbacks {

    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    /**
     * Logs the ad unit id, then keeps the base timeout handling unchanged.
     */
    override fun onFullscreenTimeout(impressionId: Long?): Unit {
        Logger2.log(adNetworkParams.mediatorExtraData.adUnitId)
        return super.onFullscreenTimeout(impressionId)
    }

    override fun bindAd(ad: Any?, extra: MediatorExtraData?) {
        // Both arguments are required. If either is null, no new adapter is set and any earlier
        // one stays.
        if (ad == null || extra == null) return
        // Without an extractor in the params, no wrapper is created.
        val unityExtractor = adNetworkParams.metaDataExtractor ?: return
        // The last argument is true exactly when in-app bidding params are present.
        this.adapter = UnityAdWrapper(
            ad,
            listener?.adParams?.activityNames,
            extra,
            unityExtractor,
            eventBus,
            adNetworkParams.inAppBidding != null
        )
    }

    /**
     * No fallback data for this network: always null.
     */
    override fun getFallbackData(ad: Any?) = null

    /**
     * Returns data unchanged and ignores rewardedClassName.
     */
    override fun transformData(data: Any?, rewardedClassName: String?) = data

    /**
     * Base handling runs first, then the activity is posted as player data, and then its web view
     * is looked up.
     */
    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
        sendJsWrapper(activity)
    }

    /**
     * Reloads the shared config after base cleanup. Because the config is companion-level, the
     * reload affects every instance.
     */
    override fun destroy() {
        super.destroy()
        loadConfig()
    }

    /**
     * The data argument is ignored. The result is null without an adapter, without an extractor,
     * or when the extractor's data is not a JSONObject.
     */
    override fun getJsonData(data: Any): JSONObject? = adapter?.getMetaDataExtractor()?.getData() as? JSONObject

    override fun onDisplay(ad: Any?) {
        onAdShown(ad)
    }

    private fun sendJsWrapper(ad: Any?) {
        // The activity can be null, and then nothing is sent. The ad's web view found in it goes
        // to the blocking handler.
        ad ?: return
        // Without a shared config, details or jsonMD, 0 is passed as the number.
        ObjectFactory.create(
            AdObjectType.UNITY_REWARDED_WEBVIEW,
            WebView::class.java,
            ad,
            unityConfig?.details?.jsonMD?.toInt() ?: 0
        ) { blockingHandler.onWebViewFound(it) }
    }

    override fun onAdReleasedHook() {
        Logger2.log(adNetworkParams.mediatorExtraData.adUnitId)
        super.onAdReleasedHook()
    }

    companion object {
        /**
         * One value for all instances; setConfig or any loadConfig call replaces it for every
         * instance.
         */
        private var unityConfig: UnityRewardedConfig? = null

        /**
         * Runs when the class is first initialized, before any instance method can read
         * unityConfig.
         */
        init {
            loadConfig()
        }

        fun setConfig(config: UnityRewardedConfig?) {
            this.unityConfig = config
        }

        /**
         * Uses ScopeProvider.scope instead of the params' coroutine scope, and the same scope goes
         * to the player.
         */
        private fun buildParams(adNetworkParams: AdNetworkParams): FeatureManager {
            val amModel = AdContainerParams(
                adNetworkParams.eventBus,
                ScopeProvider.scope,
                AdSdk.UNITY,
                listOf(
                    "com.unity3d.services.ads.adunit.AdUnitActivity",
                    "com.unity3d.ads.adplayer.FullScreenWebViewDisplay"
                ),
                AdFormat.REWARDED,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                createAdData(adNetworkParams)
            )
            return FeatureManager(amModel)
        }

        private fun loadConfig() {
            // The registry should return a UnityRewardedConfig. Null or any other type leaves the
            // shared config null, which also happens when this runs from the companion init
            // before a config is registered.
            setConfig(
                ConfigManager.getInstance().getConfig(
                    AdSdk.UNITY,
                    AdFormat.REWARDED
                ) as? UnityRewardedConfig
            )
        }


        /**
         * Builds the player for Unity rewarded JSON content with an UNCACHEABLE object type,
         * Dispatchers.Default and Dispatchers.Main, and owner AD.
         */
        private fun createAdData(adNetworkParams: AdNetworkParams): BaseVideoPlayer {
            return VideoPlayerAdNetwork(
                playerParams = PlayerParams(
                    AdSdk.UNITY,
                    AdFormat.REWARDED,
                    AdContentType.JSON,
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

}
