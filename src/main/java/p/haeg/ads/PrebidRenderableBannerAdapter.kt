/*
 * Controls a Prebid renderable banner. The superclass gets a FeatureManager with no player config,
 * and player and network config come from a PlayerConfigHelper instead. Construction passes the ad
 * with a DataEnricher3 to handleAdLoaded. onAdLoaded asks ObjectFactory for the MRAID WebView and
 * gives it to blockingHandler, and bindAd wraps the in-app bidding object.
 */
package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class PrebidRenderableBannerAdapter(
    adNetworkParams: AdNetworkParams
) : BaseAdController(
    adNetworkParams,
    FeatureManager(AdContainerParams(
        adNetworkParams.eventBus,
        adNetworkParams.coroutineScope,
        AdSdk.PREBID,
        emptyList(),
        AdFormat.BANNER,
        adNetworkParams.mediatorExtraData.mediatorSdk,
        adNetworkParams.mediatorExtraData.adUnitId,
        null
    )),
    false
), AdNetworkCallbacks {

    /**
     * Declared before init, so it is already set when handleAdLoaded runs.
     */
    private val configProvider = PlayerConfigHelper(adNetworkParams)

    override fun getPlayerConfig(adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? =
        configProvider.getPlayerConfig(adDataType, playerConfigOwner)

    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, DataEnricher3())
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // Without network details, no WebView lookup is made.
        getAdNetworkConfig()?.networkDetails?.let { adConfigData ->
            ObjectFactory.create(
                AdObjectType.PREBID_GAM_BANNER_MRAID_WEBVIEW,
                WebView::class.java,
                adObject,
                adConfigData.md.toInt()
            ) { blockingHandler.onWebViewFound(it as WebView) }
        }
    }

    override fun bindAd(adObject: Any?, data: MediatorExtraData?) {
        // The adapter becomes null without an in-app bidding object. The extractor cast is hard,
        // so an extractor of another type throws.
        adapter = adNetworkParams.inAppBidding?.let { adapter ->
            InAppBiddingAdProvider(
                adapter,
                null,
                adNetworkParams.metaDataExtractor as PrebidMetaDataExtractor,
                data,
                null,
                eventBus
            )
        }
    }

    /**
     * A config of another type yields null, which onAdLoaded treats as no config.
     */
    override fun getAdNetworkConfig() = configProvider.getAdNetworkConfig() as? AdNetworkConfig

    override fun resetConfig() = configProvider.resetConfig()
}
