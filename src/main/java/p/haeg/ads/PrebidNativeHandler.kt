/*
 * Tracks a Prebid native ad through in-app bidding. loadNativeAd builds AdNetworkParams and a
 * BundleAdapter around an InAppBiddingAdProvider, then copies the resolved ad object and result
 * back into the handler's fields. createAdData only packages mediationUnitId and adResult, so it
 * reflects whatever the last successful loadNativeAd left there.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import org.prebid.mobile.PrebidNativeAd

class PrebidNativeHandler(adMediationParams: MediationParams) :
    NativeHandlerBase<PrebidNativeAd>(adMediationParams, null) {


    override fun createAdData(
        nativeAd: PrebidNativeAd,
        jsonObject: JSONObject?
    ): AdInfo2 {
        // Both arguments are ignored. Only the unit id and the result are carried.
        return AdInfo2(AdSdk.PREBID, AdSdk.PREBID).apply {
            tag = mediationUnitId
            content = adResult
        }

    }

    override fun loadNativeAd(nativeAd: PrebidNativeAd) {
        var extraData =
            MediatorExtraData(AdSdk.PREBID, nativeAd, AdFormat.NATIVE, adUnitId = mediationUnitId)
        // Without in-app bidding data nothing is built, and adapter, adObject and adResult keep
        // their values.
        val inAppBidding = inAppBidding ?: return
        val adNetworkParams = AdNetworkParams(
            extraData,
            eventBus = EventBus(ScopeProvider.scope)
        ).apply {
            eventHandler = AdEventCallback()
            // The listener is null when no ad data is available.
            listener = getAdData()?.publisherEvents
            this.inAppBidding = inAppBidding
        }
        adapter = BundleAdapter(
            adNetworkParams,
            AdHandlerBundle(
                MediationAdFactory(),
                InAppBiddingAdProvider(
                    inAppBidding = inAppBidding,
                    null,
                    dataExtractor = AdViewTracker(adNetworkParams),
                    extraData,
                    nativeAdType = AdJsonType.NATIVE_AD,
                    adConfig = eventBus
                )
            )
        )
        // The bundle's wrapper (it verifies the ad) may be null; then adObject and adResult keep
        // their earlier values.
        adapter.getAdapter()?.apply {
            this@PrebidNativeHandler.adObject = adNetworkParams.adObject
            this@PrebidNativeHandler.adResult = getAdResult()
        }

    }

    /**
     * Returns null whatever loadNativeAd stored.
     */
    override fun getAdObject(): PrebidNativeAd? {
        return null
    }
}
