/*
 * Controls a banner mediated through another SDK, handing the base class a FeatureManager keyed by
 * MYTARGET and BANNER. Setup reads the banner config and then reports the params' ad object as
 * loaded. bindAd wraps a non-null object with a metadata extractor fed by that config. When an ad
 * loads as a ViewGroup, it is searched for a WebView for the blocking handler, and destroy
 * re-reads the config.
 */
package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class MyTargetBannerLoader(
    adNetworkParams: AdNetworkParams
) : BaseAdController(
    adNetworkParams,
    createAdRequest(adNetworkParams),
    false
) {

    companion object {
        /**
         * This sits in the companion because it runs inside the superclass constructor call,
         * before any instance state exists.
         */
        fun createAdRequest(adNetworkParams: AdNetworkParams): FeatureManager {
            return FeatureManager(AdContainerParams(
                adNetworkParams.eventBus,
                ScopeProvider.scope,
                AdSdk.MYTARGET,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                null
            ))
        }
    }

    private var myTargetBanner: MyTargetAdData? = null

    init {
        // This runs first so that myTargetBanner is set before the ad object is handled.
        resolveBannerAd()
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(
        adObject: Any?,
        mediatorExtraData: MediatorExtraData?
    ) {
        if (adObject == null) return
        if (mediatorExtraData == null) return

        adapter = MediatedAdWrapper(
            adObject,
            null,
            AdFormat.BANNER,
            mediatorExtraData,
            (MyTargetMetaDataExtractor(AdFormat.BANNER, myTargetBanner)),
            eventBus
        )
    }

    override fun destroy() {
        super.destroy()
        resolveBannerAd()
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        if(adObject is ViewGroup){
            blockingHandler.onWebViewFound(WebViewFinder.find(adObject))
        } else {
            blockingHandler.onWebViewFound(null)
        }
    }

    fun resolveBannerAd() {
        myTargetBanner = ConfigManager.getInstance().getConfig(AdSdk.MYTARGET, AdFormat.BANNER) as? MyTargetAdData
    }
}
