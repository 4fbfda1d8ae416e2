package p.haeg.ads

import android.app.Activity
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

class VungleInterstitialJsonAdNetwork(adNetworkParams: AdNetworkParams) :
    AdNetworkAdapterBase(adNetworkParams, createMediator(adNetworkParams), false) {

    /**
     * Loading starts as soon as the adapter is built; loadAd exits without work if the ad object
     * or mediator extra data is null.
     */
    init {
        loadWithRetry(adNetworkParams.getAdObject(), adNetworkParams.mediatorExtraData, null)
    }

    override fun transformAd(targetAd: Any?, triggerBy: String?): Any? {
        return targetAd
    }

    override fun onAttached(activity: Activity?) {
        super.onAttached(activity)
        vungleHandler?.apply {
            // Polling runs only when the shared handler is registered and has a dynamic poller
            // config; each web view found is passed to blockView.
            dynamicPollerConfig?.let { config ->
                DynamicPoller.start(
                    PollerConfig(
                        initialDelayMS = config.initialDelayMS,
                        timeoutMS = config.timeoutMS,
                        delayMultiplier = config.delayMultiplier,
                        context = this@VungleInterstitialJsonAdNetwork.contextRef.get(),
                        prefKey = "VungleInterstitialJsonAdNetwork_dmp_pref_key",
                        adNetworkClass = "VungleInterstitialJsonAdNetwork"
                    ),
                    findView = { WebViewFinder.find(activity) },
                    match = { view -> this@VungleInterstitialJsonAdNetwork.webViewHandler.blockView(view) }
                )
            }
        }
    }

    override fun extractJsonData(data: Any): JSONObject? {
        return adData?.metaData?.data as? JSONObject
    }

    /**
     * The handler is looked up again on reset, so an adapter registered after class load is picked
     * up.
     */
    override fun onReset() {
        super.onReset()
        loadHandler()
    }

    override fun onDataReady(ad: Any?) {
        startPending(ad)
    }

    override fun loadAd(adObject: Any?, extraData: MediatorExtraData?) {
        adObject ?: return
        extraData ?: return
        val allowedActivities = featureManager?.adParams?.allowedActivities
        adData = VungleAdData(adObject, allowedActivities, extraData, AdFormat.REWARDED, adapter.metaData as VungleMetaDataExtractor, eventBus)
    }

    override fun processResult(output: Any?): Any? {
        return null
    }

    companion object {
        /**
         * Shared by all instances; set when the companion is first used and again on every reset.
         */
        private var vungleHandler: InterstitialJsonAdData? = null

        init {
            loadHandler()
        }

        fun loadHandler() {
            // A registered adapter of another type leaves the handler null.
            setHandler(
                ConfigManager.getInstance().getConfig(
                    AdSdk.VUNGLE,
                    AdFormat.INTERSTITIAL
                ) as? InterstitialJsonAdData
            )
        }

        fun setHandler(handler: InterstitialJsonAdData?) {
            vungleHandler = handler
        }

        /**
         * Limits monitoring to the Vungle ad activity; mediator values come from the params' extra
         * data.
         */
        fun createMediator(adNetworkParams: AdNetworkParams): FeatureManager {
            val adParams = AdContainerParams(
                eventBus = adNetworkParams.getEventBus(),
                scope = adNetworkParams.getScope(),
                adSdk = AdSdk.VUNGLE,
                allowedActivities = listOf("com.vungle.ads.internal.ui.VungleActivity"),
                adFormat = AdFormat.INTERSTITIAL,
                mediatorSdk = adNetworkParams.mediatorExtraData.mediatorSdk,
                mediatorAdUnitId = adNetworkParams.mediatorExtraData.mediatorAdUnitId,
                adNetworkInstance = null
            )
            return FeatureManager(adParams)
        }
    }
}
