/*
 * Tracks a Prebid ad shown in a video player. Feature setup matches the banner case, and the ad
 * object is fed to handleAdLoaded at construction. Player and network config both come from a
 * PlayerConfigHelper, and resetting config clears it there. Binding uses the in-app bidding object
 * from the params with an AdViewTracker. Each load searches the ad object for a WebView of the
 * type named in the reflection params.
 */
package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class PrebidPlayerAdapter(
    adNetworkParams: AdNetworkParams, reflectionIdParams: PrebidMediationRefIdParams
) : BaseAdController(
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

    private val reflectionParams: PrebidMediationRefIdParams = reflectionIdParams
    /**
     * Both properties are declared above init, so they are set before handleAdLoaded runs and
     * anything it calls can use them.
     */
    private val playerHandler: PlayerConfigHelper = PlayerConfigHelper(adNetworkParams)

    init {
        handleAdLoaded(
            adNetworkParams.adObject,
            adNetworkParams.mediatorExtraData,
            null,
            DataEnricher3()
        )
    }

    override fun getPlayerConfig(
        adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner
    ) = playerHandler.getPlayerConfig(adDataType, playerConfigOwner)

    override fun resetConfig() {
        // The player config is read again on its next use.
        refreshPlayer()
    }

    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // The safe cast gives null for other config types, and the WebView search is then skipped.
        getAdNetworkConfig()?.networkDetails?.let { details ->
            ObjectFactory.create(
                reflectionParams.webView, WebView::class.java, ad, details.md.toInt(), blockingHandler::onWebViewFound
            )
        }
    }

    override fun bindAd(ad: Any?, mediatorExtraData: MediatorExtraData?) {
        // With no in-app bidding object, adapter is set to null.
        adapter = adNetworkParams.inAppBidding?.let {
            InAppBiddingAdProvider(
                it,
                null,
                AdViewTracker(adNetworkParams),
                mediatorExtraData,
                null,
                eventBus
            )
        }
    }

    /**
     * resetConfig and refreshPlayer both end in the helper's resetConfig.
     */
    fun refreshPlayer() {
        playerHandler.resetConfig()
    }

    override fun getAdNetworkConfig() = playerHandler.getAdNetworkConfig() as? AdNetworkConfig
}
