package p.haeg.ads

import android.app.Activity
import android.webkit.WebView

import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo

/**
 * Adapter for Prebid VAST interstitials. It attaches the ad when constructed and reaches the ad's
 * WebView and InterstitialVideo through the reflection ids in reflectionIdParams.
 */
class PrebidVastInterstitialAdNetwork(
    adNetworkParams: AdNetworkParams,
    val reflectionIdParams: PrebidMediationRefIdParams,
) : BaseAdNetwork(
    adNetworkParams = adNetworkParams,
    featureManager = buildFeatureManager(adNetworkParams, reflectionIdParams),
    isMediation = false
), AdNetworkCallbacks {

    private val playerConfigFlow = PlayerConfigHelper(adNetworkParams)
    private val adTimerHelper = AdTimerHelper(adNetworkParams)

    init {
        // The property initializers above run before this block, so both helpers already exist
        // when attachAd runs. Moving this block above them would leave them null during that call.
        attachAd(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun getPlayerConfig(
        adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return playerConfigFlow.getPlayerConfig(adDataType, playerConfigOwner)
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // The JS wrapper is attached only when the config carries WebView details and reflection
        // finds a WebView.
        getAdData().webViewDetails?.let {
            AdBridge.findClass(reflectionIdParams.webView, WebView::class.java, ad, it.vastMD) { webView ->
                jsWrapperFlow.setWebView(webView)
            }
        }
    }

    override fun setAdData(ad: Any?, extra: MediatorExtraData?) {
        // ihb stays null when there is no in-app bidding. The metadata extractor must be a
        // PrebidMetaDataExtractor, or the unchecked cast throws.
        ihb = adNetworkParams.inAppBidding?.let {
            InAppBiddingAdProvider(
                it,
                featureManager?.containerParams?.alsoSearchActivityIfFound,
                adNetworkParams.metaDataExtractor as PrebidMetaDataExtractor,
                extra,
                AdJsonType.INTERSTITIAL_VAST,
                eventBus
            )
        }
    }

    override fun onAdClosed(activity: Activity?) {
        // do nothing
    }

    override fun onAdDisplayed(ad: Any?) {
        updatePlacementId(adNetworkParams.mediatorExtraData.placementId)
        eventBus.post(AdEventType.ON_AD_DISPLAYED, ad)
        // The Prebid rendering class is checked by name first because touching InterstitialVideo
        // without it on the classpath fails with NoClassDefFoundError.
        if (ClassUtils.isClassAvailable("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            getAdData().videoDetails?.let { playerConfig ->
                AdBridge.findClass(
                    reflectionIdParams.androidDialog,
                    InterstitialVideo::class.java,
                    ad,
                    playerConfig.vastMD
                ) {
                    onVideoReady(playerConfig, it)
                }
            }
        }
    }

    override fun getAdData(): AdNetworkConfig {
        return playerConfigFlow.getAdData()
    }

    override fun onPause() {
        super.onPause()
        // Pausing releases only the timer. The player config is kept until onDestroy.
        releaseVideo()
    }

    private fun onVideoReady(
        playerConfig: RefGenericConfigAdNetworksDetails, video: InterstitialVideo?
    ) {
        // The two events fire only when reflection produced a video, and in this order.
        video?.let {
            eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, video)
            eventBus.post(AdEventType.ON_AD_DIALOG_DISPLAYED, video)
        }
    }

    private fun releaseVideo() {
        adTimerHelper.release()
    }

    private fun releasePlayer() {
        playerConfigFlow.release()
    }

    companion object {

        /**
         * This runs inside the superclass constructor call, before any instance field exists, so
         * it may use only its arguments.
         */
        private fun buildFeatureManager(
            adNetworkParams: AdNetworkParams, reflectionIdParams: PrebidMediationRefIdParams
        ): FeatureManager {
            val amModel = AdContainerParams(
                adNetworkParams.eventBus,
                adNetworkParams.coroutineScope,
                AdSdk.PREBID,
                emptyList(),
                AdFormat.INTERSTITIAL,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                ExistingPlayerAdNetwork(
                    PlayerParams(
                        adNetworkParams.mediatorExtraData.mediatorSdk,
                        AdFormat.INTERSTITIAL,
                        AdContentType.VAST,
                        adNetworkParams.coroutineScope,
                        reflectionIdParams.exoPlayer,
                        playerConfigOwner = PlayerConfigOwner.PREBID
                    )
                )
            )
            return FeatureManager(amModel)
        }

    }

}
