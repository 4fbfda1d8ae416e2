package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * Adapter class responsible for integrating Nimbus banner ads into the MibeFen SDK.
 *
 * This class manages the lifecycle of a Nimbus banner ad, including initialization, verification,
 * WebView detection and event handling.
 *
 * @param adNetworkParams Parameters required to initialize and track the ad lifecycle.
 *
 * @see InAppBidding
 * @see FeatureManager
 * @see ObjectFactory
 */
internal class NimbusBannerAdapter(
    adNetworkParams: AdNetworkParams
) : BaseAdController(
    adNetworkParams,
    FeatureManager(
        AdContainerParams(
            adNetworkParams.eventBus,
            adNetworkParams.coroutineScope,
            AdSdk.NIMBUS,
            emptyList(),
            AdFormat.BANNER,
            adNetworkParams.mediatorExtraData.mediatorSdk,
            adNetworkParams.mediatorExtraData.adUnitId,
            null
        ),
    ), false
) {

    init {
        // The ad is bound, then the detector checks it.
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    /**
     * Provides the verification status for Nimbus banner ads.
     *
     * @return [VerificationStatus] always returns `DO_NOT_WAIT` for banners.
     */
    override fun getVerificationStatus(): VerificationStatus {
        // This is constant, whatever the ad's state.
        return VerificationStatus.DO_NOT_WAIT
    }

    /**
     * Called when the Nimbus banner ad has loaded successfully.
     *
     * Looks up the WebView in the `NimbusResponse` of the in-app bidding and hands it
     * to the blocking handler.
     *
     * @param ad Unused; the in-app bidding of the ad network params is reported instead.
     */
    override fun onAdLoaded(ad: Any?) {
        // Without in-app bidding nothing runs here, including the base onAdLoaded.
        if (adNetworkParams.inAppBidding == null) return
        // The base receives the bidding object, not the ad parameter.
        super.onAdLoaded(adNetworkParams.inAppBidding)
        // The result is cast to a nullable WebView, so a null result reaches handleWebView as
        // null.
        ObjectFactory.create(
            null,
            WebView::class.java,
            NimbusResponseProvider.getResponse(adNetworkParams),
            10
        ) { blockingHandler.onWebViewFound(it as WebView?) }
    }

    /**
     * Initializes the ad event handler for Nimbus banner ads.
     *
     * Sets up [NimbusBannerEventHandler] for tracking banner lifecycle events.
     *
     * @param ad Unused ad object for banner context.
     * @param extraData Mediator extra data for event context and tagging.
     */
    override fun bindAd(ad: Any?, extraData: MediatorExtraData?) {
        // adapter becomes null when there is no bidding. The extractor cast throws if there is
        // none.
        adapter = adNetworkParams.inAppBidding?.let { bidding ->
            NimbusBannerEventHandler(
                ad = bidding,
                metaDataExtractor = adNetworkParams.metaDataExtractor as AdMetaDataExtractor<*>,
                mediatorExtraData = extraData,
                adType = AdJsonType.NATIVE_BANNER_AD,
                eventBus = eventBus
            )
        }
    }
}
