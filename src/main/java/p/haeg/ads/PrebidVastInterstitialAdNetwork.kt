/*
 * Adapts a Prebid VAST interstitial to the shared controller base. The companion builds a feature
 * manager whose container holds an AudioTrackPlayer for Prebid interstitial VAST content. Each
 * instance keeps a PlayerConfigHelper and an AdTimerHelper built from the same params. The network
 * config read through the player helper drives reflection lookups: on load, a found WebView goes
 * to the blocking handler, and on show, the interstitial video is posted on the event bus. Pausing
 * releases the timer helper, and destroy releases the player helper.
 */
package p.haeg.ads

import android.webkit.WebView

import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

import org.prebid.mobile.rendering.views.interstitial.InterstitialVideo

class PrebidVastInterstitialAdNetwork(
    adNetworkParams: AdNetworkParams,
    val reflectionIdParams: PrebidMediationRefIdParams,
) : BaseAdController(
    adNetworkParams,
    buildFeatureManager(adNetworkParams, reflectionIdParams),
    false
), AdNetworkCallbacks {

    private val playerConfigFlow = PlayerConfigHelper(adNetworkParams)
    private val adTimerHelper = AdTimerHelper(adNetworkParams)

    init {
        // The property initializers above run before this block, so both helpers already exist
        // when handleAdLoaded runs. Moving this block above them would leave them null during that call.
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun getPlayerConfig(
        adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner
    ): RefPlayerConfigBase? {
        return playerConfigFlow.getPlayerConfig(adDataType, playerConfigOwner)
    }

    /**
     * Base cleanup runs first, then the player helper is released.
     */
    override fun destroy() {
        super.destroy()
        releasePlayer()
    }

    /**
     * This network never asks callers to wait for verification.
     */
    override fun getVerificationStatus(): VerificationStatus {
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // The WebView goes to the blocking handler only when the config carries WebView details and
        // reflection finds a WebView.
        getAdNetworkConfig()?.networkDetails?.let {
            // The vastMD value from the network details is narrowed with toInt before the lookup,
            // and the lambda receives the WebView that the lookup produces.
            ObjectFactory.create(reflectionIdParams.webView, WebView::class.java, ad, it.vastMD.toInt()) { webView ->
                blockingHandler.onWebViewFound(webView)
            }
        }
    }

    override fun bindAd(ad: Any?, extra: MediatorExtraData?) {
        // adapter stays null when there is no in-app bidding. The metadata extractor must be a
        // PrebidMetaDataExtractor, or the unchecked cast throws.
        adapter = adNetworkParams.inAppBidding?.let {
            InAppBiddingAdProvider(
                it,
                listener?.adParams?.activityNames,
                adNetworkParams.metaDataExtractor as PrebidMetaDataExtractor,
                extra,
                AdJsonType.INTERSTITIAL_VAST,
                eventBus
            )
        }
    }

    /**
     * No call to super, so closing the ad triggers nothing at this level.
     */
    override fun onAdClosed() {
        // do nothing
    }

    /**
     * ON_AD_DISPLAYED is posted first in every case. The class is checked by name so that
     * InterstitialVideo is used only when the Prebid rendering module can be loaded.
     */
    override fun onAdShown(ad: Any?) {
        eventBus.post(AdEventType.ON_AD_DISPLAYED, ad)
        if (ClassUtils.isClassAvailable("org.prebid.mobile.rendering.views.interstitial.InterstitialVideo")) {
            getAdNetworkConfig()?.videoDetails?.let { playerConfig ->
                ObjectFactory.create(
                    reflectionIdParams.androidDialog,
                    InterstitialVideo::class.java,
                    ad,
                    playerConfig.vastMD.toInt()
                ) {
                    // The found video may be null; onVideoReady posts nothing in that case.
                    onVideoReady(playerConfig, it)
                }
            }
        }
    }

    /**
     * A safe cast: a config of another type reads as null, which skips both the WebView lookup and
     * the video lookup.
     */
    override fun getAdNetworkConfig(): AdNetworkConfig? {
        return playerConfigFlow.getAdNetworkConfig() as? AdNetworkConfig
    }

    /**
     * Delegates to the player helper, the same source getAdNetworkConfig reads.
     */
    override fun resetConfig() = playerConfigFlow.resetConfig()

    override fun pause() {
        super.pause()
        // Pausing releases only the timer. The player config is kept until destroy.
        releaseVideo()
    }

    /**
     * ON_AD_PLAYER_DATA_READY is posted before ON_AD_DIALOG_DISPLAYED, both with the video.
     * playerConfig is not read here.
     */
    private fun onVideoReady(
        playerConfig: RefGenericConfigAdNetworksDetails, video: InterstitialVideo?
    ) {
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
         * Runs as a constructor argument before the instance exists. The player params use the
         * mediator SDK from the params, INTERSTITIAL format, VAST content, the params' coroutine
         * scope, the exoPlayer reflection id and owner PREBID.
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
                AudioTrackPlayer(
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
