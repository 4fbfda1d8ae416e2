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
        // Both arguments are ignored. Only the unit id and the default result are carried.
        return AdInfo2(mediationUnitId = mediationUnitId, result = adResult.getDefaultResult())

    }

    override fun loadNativeAd(nativeAd: PrebidNativeAd) {
        var extraData =
            MediatorExtraData(AdSdk.PREBID, nativeAd, AdFormat.NATIVE, mediationUnitId = mediationUnitId)
        val adNetworkParams = AdNetworkParams(
            AdEventCallback(),
            extraData,
            nativeAd,
            eventBus = EventBus(ScopeProvider.scope),
            inAppBidding = inAppBidding
        )
        adapter = BundleAdapter(
            adNetworkParams,
            AdHandlerBundle(
                MediationAdFactory(),
                InAppBiddingAdProvider(
                    inAppBidding = inAppBidding,
                    null,
                    adViewTracker = AdViewTracker(adNetworkParams),
                    extraData,
                    type = AdJsonType.NATIVE_AD,
                    publisherEvents = eventBus
                )
            )
        )
        // The bundle may be null; then adObject and adResult keep their earlier values. The labels
        // are needed because the bundle has its own adObject and adResult.
        adapter.bundle?.apply {
            this@PrebidNativeHandler.adObject = this.adObject
            this@PrebidNativeHandler.adResult = this.adResult
        }

    }

    override fun getAdObject(): PrebidNativeAd? {
        return null
    }
}
