/*
 * Handles Prebid interstitials shown in AdActivity, with a feature manager set to the PREBID SDK
 * and the interstitial format. The init block reports the ad as loaded straight away. onAdLoaded
 * hands the bidding object to the base and, when network config exists, searches the loaded object
 * for a VAST WebView for the blocking handler. Player and network config come from
 * PlayerConfigHelper, which is released together with the base controller.
 */
package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class PrebidInterstitialAdapter(adNetworkParams: AdNetworkParams) :
    BaseAdController(
        adNetworkParams,
        FeatureManager(
            AdContainerParams(
                adNetworkParams.eventBus,
                adNetworkParams.coroutineScope,
                AdSdk.PREBID,
                listOf("com.google.android.gms.ads.AdActivity"),
                AdFormat.INTERSTITIAL,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                null
            )
        ),
        false
    ),
    AdNetworkCallbacks {

    /**
     * Declared before the init block, so it is already set when handleAdLoaded runs there.
     */
    private val playerConfigHelper = PlayerConfigHelper(adNetworkParams)

    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun getPlayerConfig(adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? {
        return playerConfigHelper.getPlayerConfig(adDataType, playerConfigOwner)
    }

    /**
     * The base is released first, then the player helper.
     */
    override fun release() {
        super.release()
        releasePlayerHelper()
    }

    /**
     * Always DO_NOT_WAIT, whatever the ad.
     */
    override fun getVerificationStatus(): VerificationStatus = VerificationStatus.DO_NOT_WAIT

    /**
     * The base receives the bidding object rather than obj, while the WebView search still runs
     * over obj, using the configured vastMD value.
     */
    override fun onAdLoaded(obj: Any?) {
        super.onAdLoaded(PrebidObjectProvider.getBiddingObject(adNetworkParams))

        getAdNetworkConfig()?.networkDetails?.let {
            ObjectFactory.create(AdObjectType.PREBID_GAM_INTERSTITIAL_VAST_WEBVIEW, WebView::class.java, obj, it.vastMD.toInt()) { webView ->
                blockingHandler.onWebViewFound(webView as WebView?)
            }
        }
    }

    override fun bindAd(biddingResultObject: Any?, extraPrebid: MediatorExtraData?) {
        // Stays null when the params carry no in-app bidding. The metadata cast fails if
        // the extractor is not a PrebidMetaDataExtractor.
        adapter = adNetworkParams.inAppBidding?.let {
            InAppBiddingAdProvider(
                it,
                listener?.adParams?.activityNames,
                adNetworkParams.metaDataExtractor as PrebidMetaDataExtractor,
                extraPrebid,
                AdJsonType.INTERSTITIAL_VAST,
                eventBus
            )
        }
    }

    /**
     * The safe cast yields null when the helper's config is not an AdNetworkConfig, which makes
     * onAdLoaded skip the WebView search.
     */
    override fun getAdNetworkConfig() = playerConfigHelper.getAdNetworkConfig() as? AdNetworkConfig

    override fun resetConfig() = playerConfigHelper.resetConfig()

    private fun releasePlayerHelper() {
        playerConfigHelper.release()
    }
}
