/*
 * Controls a Vungle interstitial that has already loaded. Construction builds a FeatureManager
 * through createMediator and reports the load with the ad object and mediator data, and bindAd
 * wraps the ad in VungleAdData. Once the ad's activity is shown, a poller looks for its WebView
 * and passes it to the blocking handler. The Vungle interstitial config lives in one companion
 * field that every instance shares. It is loaded when the companion is first initialised and
 * reloaded on each destroy.
 */
package p.haeg.ads

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

class VungleInterstitialJsonAdNetwork(adNetworkParams: AdNetworkParams) :
    BaseAdController(adNetworkParams, createMediator(adNetworkParams), false) {

    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    fun transformAd(targetAd: Any?, triggerBy: String?): Any? {
        return targetAd
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // Nothing is polled when no InterstitialJsonAdData config was loaded. Otherwise the first
        // poll waits initialDelayMS and then repeats every timeoutMS.
        vungleHandler?.apply {
            dynamicWV.let { config ->
                DynamicPoller<WebView>(
                    PollerConfig(
                        delayMs = config.initialDelayMS,
                        intervalMs = config.timeoutMS,
                        coroutineScope = ScopeProvider.scope,
                        primaryId = "VungleInterstitialJsonAdNetwork_dmp_pref_key",
                        secondaryId = "VungleInterstitialJsonAdNetwork"
                    )
                ).start({ WebViewFinder.find(activity) }) { view -> this@VungleInterstitialJsonAdNetwork.blockingHandler.onWebViewFound(view) }
            }
        }
    }

    fun extractJsonData(data: Any): JSONObject? {
        // The argument is not read, and the result is null unless the extractor's data is a
        // JSONObject.
        return adapter?.getMetaDataExtractor()?.getData() as? JSONObject
    }

    override fun destroy() {
        super.destroy()
        // Reloads the shared config, so instances created later see the latest value.
        loadHandler()
    }

    fun onDataReady(ad: Any?) {
        onAdLoaded(ad)
    }

    override fun bindAd(adObject: Any?, extraData: MediatorExtraData?) {
        adObject ?: return
        extraData ?: return
        val allowedActivities = listener?.adParams?.activityNames
        // Throws ClassCastException if the params' metaDataExtractor is not an AdMarkupData.
        adapter = VungleAdData(adObject, allowedActivities, extraData, AdFormat.INTERSTITIAL, adNetworkParams.metaDataExtractor as AdMarkupData, eventBus)
    }

    fun processResult(output: Any?): Any? {
        return null
    }

    companion object {
        private var vungleHandler: InterstitialJsonAdData? = null

        init {
            loadHandler()
        }

        fun loadHandler() {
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

        fun createMediator(adNetworkParams: AdNetworkParams): FeatureManager {
            val adParams = AdContainerParams(
                eventBus = adNetworkParams.eventBus,
                scope = ScopeProvider.scope,
                adNetwork = AdSdk.VUNGLE,
                activityNames = listOf("com.vungle.ads.internal.ui.VungleActivity"),
                adFormat = AdFormat.INTERSTITIAL,
                mediation = adNetworkParams.mediatorExtraData.mediatorSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerConfig = null
            )
            return FeatureManager(adParams)
        }
    }
}
