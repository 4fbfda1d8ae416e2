package p.haeg.ads

import android.app.Activity

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

import org.json.JSONObject

/**
 * Unity rewarded adapter. buildParams passes the two Unity activity class names to the container
 * params.
 */
class UnityRewardedAdNetwork(
    adNetworkParams: AdNetworkParams,
) : AdNetworkAdapterBase(
    adNetworkParams = adNetworkParams,
    featureManager = buildParams(adNetworkParams),
    isMediation = false

), RewardedCallbacks {

    init {
        attachAd(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun onTimeout(impressionId: Long?) {
        logError(adNetworkParams.mediatorExtraData.adUnitId)
        super.onTimeout(impressionId)
    }

    override fun loadAd(ad: Any?, extra: MediatorExtraData?) {
        // Without both ad and extra, no controller is created and adController keeps its previous
        // value.
        if (ad == null || extra == null) return
        // Only JSON extractors are accepted. Any other type also returns without creating a
        // controller.
        val unityExtractor = activeParams.metaDataExtractor as? JsonMetaDataExtractor ?: return
        this.adController = UnityRewardedAdController(
            ad,
            featureManager?.containerParams?.alsoSearchActivityIfFound,
            extra,
            eventBus,
            unityExtractor,
            adNetworkParams.isEnabled
        )
    }

    override fun getFallbackData(ad: Any?) = null

    override fun transformData(data: Any?, rewardedClassName: String?) = data

    override fun onAdDisplayed(activity: Activity?) {
        super.onAdDisplayed(activity)
        // The player-data event is posted before the JS wrapper is sent.
        eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
        sendJsWrapper(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The shared config is reloaded after teardown so later instances read the current
        // registry value.
        loadConfig()
    }

    override fun getJsonData(data: Any): JSONObject? = adController?.metaDataExtractor?.getData() as? JSONObject

    override fun onDisplay(ad: Any?) {
        handleAdDisplayed(ad)
    }

    private fun sendJsWrapper(ad: Any?) {
        // The activity can be null, and then nothing is sent.
        ad ?: return
        webViewBridge.send(
            WebViewBridgeParams(
                adNetworkParams.coroutineScope,
                AdObjectType.UNITY_REWARDED_WEBVIEW,
                ad,
                unityConfig?.details?.getJsonMD() ?: 0,
                jsWrapperFlow,
                UnityRewardedAdNetwork::class.java,
                "onAdDisplayed"
            )
        )
    }

    override fun onRelease() {
        logError(adNetworkParams.mediatorExtraData.adUnitId)
        super.onRelease()
    }

    companion object {
        /**
         * This is shared by all instances. It is loaded when the companion is first initialized
         * and reloaded on every onDestroy.
         */
        private var unityConfig: UnityRewardedConfig? = null

        init {
            loadConfig()
        }

        fun setConfig(config: UnityRewardedConfig?) {
            this.unityConfig = config
        }

        private fun buildParams(adNetworkParams: AdNetworkParams): FeatureManager {
            val amModel = AdContainerParams(
                adNetworkParams.eventBus,
                adNetworkParams.coroutineScope,
                AdSdk.UNITY,
                listOf(
                    "com.unity3d.services.ads.adunit.AdUnitActivity",
                    "com.unity3d.ads.adplayer.FullScreenWebViewDisplay"
                ),
                AdFormat.REWARDED,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.mediatorNetworkName,
                createAdData(adNetworkParams)
            )
            return FeatureManager(amModel)
        }

        private fun loadConfig() {
            // The registry must return a UnityRewardedConfig. Null or any other type makes this
            // cast throw, and because it also runs from the companion init, the class's first use
            // would fail.
            setConfig(
                ConfigManager.getInstance().getConfig(
                    AdSdk.UNITY,
                    AdFormat.REWARDED
                ) as UnityRewardedConfig
            )
        }


        private fun createAdData(adNetworkParams: AdNetworkParams): PlayerCallback {
            return VideoPlayerAdNetwork(
                playerParams = PlayerParams(
                    AdSdk.UNITY,
                    AdFormat.REWARDED,
                    AdContentType.JSON,
                    adNetworkParams.coroutineScope,
                    AdObjectType.UNCACHEABLE,
                    kotlinx.coroutines.c1_2.a(),
                    kotlinx.coroutines.c1_2.c(),
                    null,
                    PlayerConfigOwner.AD,
                    null
                )
            )
        }

    }

}
