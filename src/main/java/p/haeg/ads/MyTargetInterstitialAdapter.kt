package p.haeg.ads

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

/**
 * Adapter for integrating MyTarget interstitial ads into the MibeFen SDK.
 *
 * This class wraps the loaded MyTarget interstitial, reports video creatives on the event bus
 * and polls for the ad's MRAID WebView.
 *
 * @param adNetworkParams Parameters passed from the SDK containing listener references and metadata.
 */
internal class MyTargetInterstitialAdapter(
    adNetworkParams: AdNetworkParams
) : BaseAdController(adNetworkParams, createLoadParams(adNetworkParams), false) {


    /**
     * State here is shared by every instance of this adapter, not kept per ad.
     */
    internal companion object {

        /**
         * MyTarget interstitial configuration taken from [ConfigManager].
         */
        var sharedAdData: MyTargetAdData? = null

        /**
         * Loads the MyTarget interstitial configuration when the class is initialized.
         */
        init {
            // This runs once, before the first constructor call reaches createLoadParams, so
            // buildLoadRequest already sees the registry value.
            preloadAdData()
        }

        /**
         * Reads the MyTarget interstitial configuration from the registry,
         * or null if the registry holds no [MyTargetAdData] for it.
         */
        private fun preloadAdData() {
            // The safe cast yields null when the registry returns nothing or another type. With
            // null, attachWebView never starts polling.
            sharedAdData =
                ConfigManager.getInstance().getConfig(AdSdk.MYTARGET, AdFormat.INTERSTITIAL) as? MyTargetAdData
        }

        /**
         * Constructs a [MyTargetInterstitialPlayer] object to be used by the MibeFen SDK during interstitial ad loading.
         *
         * This request includes the player parameters for an uncacheable MRAID interstitial
         * and links to the adapter class.
         *
         * @param adNetworkParams Contains the coroutine scope used by the player.
         * @return A fully constructed [MyTargetInterstitialPlayer] used by the internal ad system.
         */
        private fun buildLoadRequest(adNetworkParams: AdNetworkParams): MyTargetInterstitialPlayer {
            // The current sharedAdData value is captured here. A later reassignment in release
            // does not change a request that is already built.
            return MyTargetInterstitialPlayer(
                sharedAdData,
                PlayerParams(
                    AdSdk.MYTARGET,
                    AdFormat.INTERSTITIAL,
                    AdContentType.MRAID,
                    ScopeProvider.scope,
                    AdObjectType.UNCACHEABLE,
                    Dispatchers.Default,
                    Dispatchers.Main,
                    MyTargetInterstitialAdapter::class.java.name,
                    PlayerConfigOwner.AD
                )
            )
        }

        /**
         * Constructs the [FeatureManager] instance for MyTarget interstitials.
         *
         * Includes the MyTarget activity class and the load request.
         *
         * @param adNetworkParams Parameters including the event bus, coroutine scope and mediator data.
         * @return A fully configured [FeatureManager] for MyTarget interstitial ad lifecycle.
         */
        private fun createLoadParams(adNetworkParams: AdNetworkParams): FeatureManager {
            // Only the MyTarget activity class is listed for this interstitial container.
            val containerParams = AdContainerParams(
                adNetworkParams.eventBus,
                ScopeProvider.scope,
                AdSdk.MYTARGET,
                listOf("com.my.target.common.MyTargetActivity"),
                AdFormat.INTERSTITIAL,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                buildLoadRequest(adNetworkParams)
            )
            return FeatureManager(containerParams)
        }
    }

    init {
        // This runs after the base constructor, so featureManager is already built from
        // createLoadParams.
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    /**
     * Called when the MyTarget interstitial ad is displayed and active.
     *
     * If the ad's creative is a video, it posts [AdEventType.ON_AD_PLAYER_DATA_READY] on the event bus.
     *
     * @param activity The current activity that hosts the ad.
     */
    override fun onAdActivityDisplayed(activity: Activity?) {
        // The base bookkeeping runs first, and it also runs when activity is null.
        super.onAdActivityDisplayed(activity)
        activity?.let {
            // The safe cast turns any other extractor type, or a missing one, into null, which
            // falls to else. Only video creatives post the event.
            when ((adapter?.getMetaDataExtractor() as? MyTargetMetaDataExtractor)?.getCreativeType()) {
                CreativeType.VIDEO -> {
                    eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, CreativeType.VIDEO)
                }

                else -> Unit
            }
        }
    }

    /**
     * Reloads [sharedAdData] from the registry.
     */
    override fun release() {
        super.release()
        // Because sharedAdData is companion state, reloading it here changes the value seen by
        // every live instance and by polls still running.
        preloadAdData()
    }

    /**
     * Called when the ad has loaded.
     * Reports the ad to the direct mediation listener as validated on display.
     */
    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // A missing listener means nothing is reported. The load is always reported as not
        // verified, with AD_VALIDATED_ON_DISPLAY as the reason.
        adNetworkParams.eventHandler?.report(
            ad,
            AdFormat.INTERSTITIAL,
            AdSdk.MYTARGET,
            adNetworkParams.mediatorExtraData.adUnitId,
            DirectMediationAdNotVerifyReason.AD_VALIDATED_ON_DISPLAY,
            adNetworkParams.listener,
        )
    }

    /**
     * Wraps the loaded MyTarget ad object in a [MediatedAdWrapper].
     *
     * @param ad The raw ad object returned by MyTarget SDK.
     * @param extraData The mediator extra data of the ad.
     */
    override fun bindAd(ad: Any?, extraData: MediatorExtraData?) {
        // The adapter is left unchanged unless both the ad and its extra data are present.
        ad ?: return
        extraData ?: return
        // The non-safe cast throws if the extractor is missing or is not a
        // MyTargetMetaDataExtractor.
        adapter = MediatedAdWrapper(
            ad,
            listener?.adParams?.activityNames,
            AdFormat.INTERSTITIAL,
            extraData,
            adNetworkParams.metaDataExtractor as MyTargetMetaDataExtractor,
            eventBus,
        )
    }

    /**
     * Attaches the WebView instance from the loaded MyTarget interstitial ad
     * to the MibeFen SDK's detection pipeline using dynamic polling.
     *
     * The logic works as follows:
     * - If a dynamic poller config is available in [sharedAdData], polling is initiated.
     * - The poller looks the WebView up in the ad object via [ObjectFactory] and hands it
     *   to the blocking handler once found.
     *
     * @param ad The raw ad object provided by MyTarget (used for the WebView lookup).
     */
    fun attachWebView(ad: Any) {
        // Without a poller config, no polling starts and this path never hands a WebView to the
        // blocking handler.
        sharedAdData?.dynamicPollerConfig?.let {
            DynamicPoller.start(
                PollerConfig(
                    delayMs = it.initialDelayMS,
                    intervalMs = it.timeoutMS,
                    retries = it.delayMultiplier.toInt(),
                    coroutineScope = ScopeProvider.scope,
                    primaryId = MyTargetInterstitialAdapter::class.java.simpleName,
                    secondaryId = MyTargetInterstitialAdapter::class.java.simpleName
                ),
                content = {
                    ObjectFactory.create(
                        AdObjectType.MYTARGET_INTERSTITIAL_MRAID_WV,
                        WebView::class.java,
                        ad,
                        sharedAdData?.genericConfig?.md?.toInt()
                    )
                },
                callback = { webView ->
                    blockingHandler.onWebViewFound(webView)
                }
            )
        }
    }

    /**
     * Called with the ad object once it is ready.
     *
     * Invokes the base implementation and then starts the WebView lookup
     * by calling [attachWebView] with the ad object.
     *
     * @param ad The ad object provided by the MyTarget SDK.
     */
    override fun onAdShown(ad: Any?) {
        super.onAdShown(ad)
        // A null ad skips the WebView lookup, but the base call still runs.
        ad?.let {
            attachWebView(it)
        }
    }
}
