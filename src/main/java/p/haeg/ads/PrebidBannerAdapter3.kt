package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * With null player params, this adapter has no player feature.
 */
class PrebidBannerAdapter3(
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
     * Declared before init, so it is already set when attachAd runs.
     */
    private val configProvider = PlayerConfigHelper(adNetworkParams)

    override fun getPlayerConfig(adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? =
        configProvider.getPlayerConfig(adDataType, playerConfigOwner)

    init {
        attachAd(adNetworkParams.ad, adNetworkParams.mediatorExtraData, null, DataEnricher3())
        // The ad type is null when there is no metadata extractor.
        detector.setAdType(adNetworkParams.metaDataExtractor?.adType)
    }

    override fun refresh() {
        super.refresh()
        resetConfig()
    }

    override fun onAdLoaded(adObject: Any?) {
        super.onAdLoaded(adObject)
        // The WebView lookup runs only when the config has network details; the callback casts the
        // found object to WebView.
        getAdConfig().adNetworksDetails?.let { adConfigData ->
            ObjectFactory.find(
                adObjectType = AdObjectType.PREBID_GAM_BANNER_MRAID_WEBVIEW,
                expectedReturnType = WebView::class.java,
                source = adObject,
                jsonMD = adConfigData.md,
                function = { jsWrapperFlow.setWebView(it as WebView) }
            )
        }
    }

    override fun createAdProvider(adObject: Any?, data: MediatorExtraData?) {
        // Without inAppBidding the adapter becomes null; otherwise the cast throws if the
        // extractor is not a PrebidMetaDataExtractor.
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

    override fun getAdConfig() = configProvider.getAdConfig()

    override fun resetConfig() = configProvider.resetConfig()
}
