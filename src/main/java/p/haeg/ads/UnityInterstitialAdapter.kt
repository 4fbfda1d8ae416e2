package p.haeg.ads

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class UnityInterstitialAdapter(adNetworkParams: AdNetworkParams) : BaseAdNetwork(
    adNetworkParams,
    createRequest(adNetworkParams),
    false
),
    RewardedCallbacks {

    init {
        initAd(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun onTimeout(timedOutAfterSeconds: Long?) {
        onTimeoutFired(timedOutAfterSeconds)
    }

    /**
     * Calls onDisplayed with the SDK version before the base timeout handling; onAdDestroyed does
     * the same before base destruction.
     */
    fun onTimeoutFired(timedOutAfterSeconds: Long?) {
        onDisplayed(getAdNetworkParams().mediatorExtraData.sdkVersion)
        super.onTimeout(timedOutAfterSeconds)
    }

    companion object {
        /**
         * Both Unity full-screen activity names are registered; createAdHandler passes the same
         * list to UnityAdWrapper.
         */
        fun createRequest(adNetworkParams: AdNetworkParams): FeatureManager {
            return FeatureManager(
                AdContainerParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.coroutineScope,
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

        fun createAdBid(adNetworkParams: AdNetworkParams): PlayerCallback {
            return VideoPlayerAdNetwork(
                PlayerParams(
                    AdSdk.UNITY,
                    AdFormat.INTERSTITIAL,
                    AdContentType.VAST,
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

    override fun createAdHandler(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        if (adObject == null) return
        if (mediatorExtraData == null) return
        // Metadata comes from getCurrentAdNetworkParams rather than getAdNetworkParams, and is
        // null when it is not an AdMetaDataExtractor.
        adObjectHandler = UnityAdWrapper(
            adObject,
            getFeatureManager()?.getContainerParams()?.getClassNames(),
            mediatorExtraData,
            getCurrentAdNetworkParams().metaData as? AdMetaDataExtractor<*>,
            getEventBus(),
            getAdNetworkParams().isBiddingAd
        )
    }

    override fun onAdReady(adObject: Any?) {
        processAdObject(adObject)
    }

    /**
     * Base start handling runs first, then player-data-ready is posted and the bridge is attached
     * to the same activity.
     */
    override fun onAdStarted(activity: Activity?) {
        super.onAdStarted(activity)
        getEventBus().post(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
        notifyDisplayed(activity)
    }

    /**
     * Does nothing when no activity is given; otherwise attaches the web view bridge, using the
     * config vastMD, or 0 when no config is loaded.
     */
    fun notifyDisplayed(it: Any?) {
        it ?: return
        getWebViewBridge()
            .attach(WebViewBridgeParams(
                getAdNetworkParams().coroutineScope,
                AdObjectType.UNCACHEABLE,
                it,
                ConfigManager.getInstance().getConfig()?.getGenericDetails()?.vastMD ?: 0,
                jsWrapperFlow,
                UnityInterstitialAdapter::class.java,
                "onAdDisplayed"
            ))
    }

    override fun onAdDestroyed() {
        onDisplayed(getAdNetworkParams().mediatorExtraData.sdkVersion)
        super.onAdDestroyed()
    }
}
