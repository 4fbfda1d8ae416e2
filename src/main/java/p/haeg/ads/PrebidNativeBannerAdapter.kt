package p.haeg.ads

import android.app.Activity
import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Prebid native banners are tracked under the BANNER format.
 */
class PrebidNativeBannerAdapter(adNetworkParams: AdNetworkParams) : BaseAdNetwork(
    adNetworkParams = adNetworkParams,
    featureManager = FeatureManager(
        params = AdContainerParams(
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

    private val helper: PlayerConfigHelper = PlayerConfigHelper(adNetworkParams)

    init {
        // Ad data and ad id are set at construction, before any onAdLoaded call.
        setAdData(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
        adDetector.setAdId(adNetworkParams.adMetaData?.adId)
    }

    override val config: AdNetworkConfig
        get() = helper.config

    override fun onActivityAttached(activity: Activity?) {
        //NO-OP
    }

    override fun onAdLoaded(response: Any?) {
        // The response argument is not used; the loaded ad is the bidding object looked up from
        // networkParams.
        val biddingObject = PrebidObjectProvider.getBiddingObject(networkParams)
        super.onAdLoaded(biddingObject)
        // WebView registration happens only when config has details. Each matched WebView goes to
        // blockingHandler.
        config.details?.let {
            AdBridge.register(
                AdObjectType.PREBID_GAM_BANNER_VAST_WEBVIEW,
                WebView::class.java,
                biddingObject,
                it.vastMD,
            ) { webView ->
                blockingHandler.handle(webView)
            }
        }
    }

    override fun onAdFailed(response: Any?) {
        //NO-OP
    }

    override fun onDestroy() {
        // The base class is torn down first, then the helper is released.
        super.onDestroy()
        releaseHelper()
    }

    override fun getPlayerConfig(adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? {
        return helper.resolveConfig(adDataType, playerConfigOwner)
    }

    override val verificationStatus = VerificationStatus.DO_NOT_WAIT

    override fun setMediatorData(
        mediatorData: Any?,
        extraData: MediatorExtraData?
    ) {
        // adProvider becomes null without in-app bidding data. The cast throws if adMetaData is
        // not a PrebidMetaDataExtractor.
        adProvider =
            networkParams.inAppBidding?.let { iab ->
                InAppBiddingAdProvider(
                    inAppBidding = iab,
                    adObject = null,
                    metaDataExtractor = networkParams.adMetaData as PrebidMetaDataExtractor,
                    extraData = extraData,
                    jsonType = AdJsonType.NATIVE_BANNER_AD,
                    eventBus = eventBus,
                )
            }
    }

    private fun releaseHelper() {
        helper.releaseHelper()
    }
}
