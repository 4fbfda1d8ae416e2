package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * reflectionIdParams supplies the object type used to find the player's WebView in onAdLoaded.
 */
internal class PrebidPlayerAdapter(
    adNetworkParams: AdNetworkParams, reflectionIdParams: PrebidMediationRefIdParams
) : BaseAdController(
    adNetworkParams = adNetworkParams,
    networkFeatureManager = FeatureManager(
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
    dispatchLoadedEventAutomatically = false
), AdNetworkCallbacks {

    private val reflectionParams: PrebidMediationRefIdParams = reflectionIdParams
    private val playerHandler: PlayerConfigHelper = PlayerConfigHelper(adNetworkParams)

    init {
        attachAd(
            adNetworkParams.adObject,
            adNetworkParams.mediatorExtraData,
            null,
            options = DataEnricher3()
        )
    }

    override fun getPlayerConfig(
        adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner
    ) = playerHandler.getPlayerConfig(adDataType, playerConfigOwner)

    override fun onConfigUpdated() {
        // The base class handles the update first, then the player config is refreshed from it.
        super.onConfigUpdated()
        refreshPlayer()
    }

    override fun onAdLoaded(ad: Any?) {
        super.onAdLoaded(ad)
        // If the player state has no details, no WebView lookup happens.
        getPlayerState().getDetails()?.let { details ->
            AdBridge.findInstance(
                reflectionParams.webView, WebView::class.java, ad, details.md, blockingHandler::onWebViewFound
            )
        }
    }

    override fun createAdData(ad: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without an in-app bidding instance, adapter is set to null.
        adapter = mediationParams.inAppBidding?.let {
            InAppBiddingAdProvider(
                adInstance = it,
                null,
                metaDataExtractor = PrebidDataExtractor(mediationParams),
                mediatorExtraData = mediatorExtraData,
                null,
                mediators = eventBus
            )
        }
    }

    fun refreshPlayer() {
        playerHandler.refresh()
    }

    override fun getPlayerState(): AdNetworkConfig = playerHandler.getPlayerState()
}
