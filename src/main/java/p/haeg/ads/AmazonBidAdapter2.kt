/*
 * Wraps an Amazon in-app bidding result as an HTML banner ad. Creative and bid IDs come from the
 * bid response found for adInfo and mediatorData. Container, ad unit, placement, size and mediator
 * are read from mediatorData, with empty or default fallbacks. destroy detaches any hierarchy
 * listener, runs the base teardown, then clears mediatorData.
 */
package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

open class AmazonBidAdapter2(
    private val adInfo: InAppBidding,
    private val amazonConfig: AmazonBannerConfig,
    private val mediatorData: MediatorExtraData?,
    eventReporter: EventBus?
) : AdWrapperBase(null, eventReporter) {

    override fun getAdSdk(): AdSdk = AdSdk.AMAZON

    override fun getCreativeType(): CreativeType = CreativeType.HTML

    /**
     * This is empty when no bid response is found, and the lookup repeats on every call, as it
     * does for bidId.
     */
    override fun getCreativeId(): String =
        AmazonBidResponseHelper.getBidResponse(adInfo, mediatorData)?.crid ?: ""

    override fun getAdContainer(): ViewGroup? = mediatorData?.adView as? ViewGroup

    override fun getAdUnitId(): String = mediatorData?.adUnitId ?: ""

    val bidId: String
        get() {
            return AmazonBidResponseHelper.getBidResponse(adInfo, mediatorData)
                ?.bidId ?: ""
        }

    override fun getPlacementId(): String? = mediatorData?.placementId

    /**
     * Without mediator data, or when it has no banner config, a default banner AdFormatConfig is
     * built.
     */
    override fun getAdSize(): AdFormatConfig = mediatorData?.getFormatConfig(AdFormat.BANNER) ?: AdFormatConfig(AdFormat.BANNER)

    override fun getMediatorSdk(): AdSdk = mediatorData?.mediatorSdk ?: AdSdk.NONE

    fun reset() {}

    override fun onAdLoaded(adInfo: Any?) {}

    /**
     * A null info counts as empty, the same as blank html.
     */
    fun isAdInfoEmpty(info: AdInfo2?): Boolean {
        return info?.html.isNullOrBlank()
    }

    override fun destroy() {
        (adInfo as? ViewGroup)?.setOnHierarchyChangeListener(null)
        super.destroy()
        mediatorData?.clear()
    }

    fun nativeAdView(): Nothing? {
        return null
    }

    fun bannerView(): Nothing? {
        return null
    }

    fun videoView(): Nothing? {
        return null
    }

}
