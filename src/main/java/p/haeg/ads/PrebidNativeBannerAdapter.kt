/*
 * Adapts a mediator-delivered Prebid native banner ad to the banner controller. Construction binds
 * the ad and runs load handling at once, so no separate load call is needed. Config and player
 * lookups all go through one PlayerConfigHelper. Each onAdLoaded hands the base class the Prebid
 * bidding object rather than the response, then searches that object for a VAST WebView and passes
 * any match to the blocking handler.
 */
package p.haeg.ads

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class PrebidNativeBannerAdapter(adNetworkParams: AdNetworkParams) : BaseAdController(
    adNetworkParams,
    FeatureManager(
        AdContainerParams(
            adNetworkParams.eventBus,
            adNetworkParams.coroutineScope,
            AdSdk.PREBID,
            emptyList(),
            AdFormat.BANNER,
            adNetworkParams.mediatorExtraData.mediatorSdk,
            adNetworkParams.mediatorExtraData.adUnitId,
            null
        )
    ),
    false
), AdNetworkCallbacks {

    /**
     * Single helper behind getAdNetworkConfig, resetConfig and getPlayerConfig; released only in
     * destroy.
     */
    private val helper: PlayerConfigHelper = PlayerConfigHelper(adNetworkParams)

    init {
        // The ad is bound and checked at construction, before any onAdLoaded call.
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun getAdNetworkConfig() = helper.getAdNetworkConfig() as? AdNetworkConfig

    override fun resetConfig() = helper.resetConfig()

    override fun onAdActivityDisplayed(activity: Activity?) {
        //NO-OP
    }

    override fun onAdLoaded(response: Any?) {
        // The incoming response is ignored; the base class receives the bidding object looked up
        // from adNetworkParams instead.
        val biddingObject = PrebidObjectProvider.getBiddingObject(adNetworkParams)
        super.onAdLoaded(biddingObject)
        // The WebView search runs only when the network config and its networkDetails exist, with
        // vastMD passed through toInt() as the limit argument; any WebView found goes to
        // blockingHandler.
        getAdNetworkConfig()?.networkDetails?.let {
            ObjectFactory.create(
                AdObjectType.PREBID_GAM_BANNER_VAST_WEBVIEW,
                WebView::class.java,
                biddingObject,
                it.vastMD.toInt(),
            ) { webView ->
                blockingHandler.onWebViewFound(webView)
            }
        }
    }

    override fun onAdDisplayFailed() {
        //NO-OP
    }

    override fun destroy() {
        // Base teardown runs first, so any config lookup made during super.destroy() still reaches
        // an unreleased helper.
        super.destroy()
        releaseHelper()
    }

    override fun getPlayerConfig(adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? {
        return helper.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun getVerificationStatus() = VerificationStatus.DO_NOT_WAIT

    override fun bindAd(
        mediatorData: Any?,
        extraData: MediatorExtraData?
    ) {
        // adapter becomes null without in-app bidding data. The cast throws if the extractor is
        // not a PrebidMetaDataExtractor.
        adapter =
            adNetworkParams.inAppBidding?.let { iab ->
                InAppBiddingAdProvider(
                    iab,
                    null,
                    adNetworkParams.metaDataExtractor as PrebidMetaDataExtractor,
                    extraData,
                    AdJsonType.NATIVE_BANNER_AD,
                    eventBus,
                )
            }
    }

    private fun releaseHelper() {
        helper.release()
    }
}
