package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * mediatorData may be null, so every getter falls back to a default: "" for ids, a BANNER config,
 * and AdSdk.NONE.
 */
class AmazonBidAdapter2(
    private val adInfo: InAppBidding,
    private val amazonConfig: AmazonBannerConfig,
    private val mediatorData: MediatorExtraData?,
    eventReporter: EventBus?
) : AdWrapperBase(null, eventReporter) {

    override val adSdk: AdSdk
        get() = AdSdk.AMAZON

    override val creativeType: CreativeType
        get() = CreativeType.HTML

    /**
     * The creative id of the bid response is looked up on every call. It is "" when there is no
     * response.
     */
    override fun adMarkup(ad: Any?): String =
        AmazonBidResponseHelper.getBidResponse(adInfo, mediatorData)?.crid ?: ""

    override val adContainer: ViewGroup?
        get() = mediatorData?.adView() as? ViewGroup

    override val adUnitId: String
        get() = mediatorData?.adUnitId() ?: ""

    override val bidId: String
        get() {
            return AmazonBidResponseHelper.getBidResponse(adInfo, mediatorData)
                ?.bidId ?: ""
        }

    override val placementId: String?
        get() = mediatorData?.placementId()

    override val adFormatConfig: AdFormatConfig
        get() = mediatorData?.formatConfig(AdFormat.BANNER) ?: AdFormatConfig(AdFormat.BANNER)

    override val mediatorSdk: AdSdk
        get() = mediatorData?.mediatorSdk ?: AdSdk.NONE

    override fun reset() {}

    override fun onAdLoaded(adInfo: Any?) {}

    /**
     * A null info counts as empty, the same as blank adData.
     */
    override fun isAdInfoEmpty(info: AdInfo2?): Boolean {
        return info?.adData().isNullOrBlank()
    }

    override fun destroy() {
        (adInfo as? ViewGroup)?.setOnHierarchyChangeListener(null)
        // The base class is destroyed before mediatorData is released.
        super.destroy()
        mediatorData?.release()
    }

    /**
     * No view is exposed; the creative is HTML only.
     */
    override fun nativeAdView(): Nothing? {
        return null
    }

    override fun bannerView(): Nothing? {
        return null
    }

    override fun videoView(): Nothing? {
        return null
    }

}
