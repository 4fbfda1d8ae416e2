/*
 * Presents an InAppBidding object to AdWrapperBase as a PREBID ad. Creative type, auction id and
 * key, and ad data come from the PrebidMetaDataExtractor; unit ids, container, size and mediator
 * come from the MediatorExtraData. Loading hands the extractor a weak reference to the object
 * PrebidObjectProvider finds. Destroy drops the hierarchy listener, runs the base cleanup and then
 * clears the extra data.
 */
package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

internal class InAppBiddingAdProvider(

    private val inAppBidding: InAppBidding,
    classNameList: List<String>?,
    private val dataExtractor: PrebidMetaDataExtractor,
    private val mediatorExtraData: MediatorExtraData?,
    private val nativeAdType: AdJsonType?,
    adConfig: EventBus?
) : AdWrapperBase(classNameList, adConfig) {

    fun getAuctionId(): String? {
        return dataExtractor.getAuctionId()
    }

    override fun getMetaDataExtractor(): PrebidMetaDataExtractor {
        return dataExtractor
    }

    override fun getAdSdk(): AdSdk {
        return AdSdk.PREBID
    }

    fun getNetworkAdUnitId(): String? {
        return mediatorExtraData?.placementId
    }

    override fun getAdUnitId(): String {
        // Empty when there is no extra data or no unit id.
        return mediatorExtraData?.adUnitId ?: ""
    }

    override fun getCreativeType(): CreativeType {
        return dataExtractor.getCreativeType()
    }

    fun getAdObject(): Nothing? {
        return null
    }

    override fun getAdContainer(): ViewGroup? {
        // Null when the ad view is absent or is not a ViewGroup.
        return mediatorExtraData?.adView as? ViewGroup?
    }

    fun getAdContent(): Nothing? {
        return null
    }

    fun extractAdData(data: Any?): String {
        return dataExtractor.extractAdData()
    }

    override fun onAdLoaded(data: Any?) {
        dataExtractor.setBiddingObject(
            WeakReference(
                PrebidObjectProvider.getPrebidObject(
                    inAppBidding,
                    mediatorExtraData
                )
            )
        )
    }

    override fun onAdShown() {

    }

    fun getAuctionKey(): String? {
        return dataExtractor.getAuctionKey()
    }

    override fun getAdSize(): AdFormatConfig {
        // Without extra data or a stored config, a plain BANNER config is built.
        return mediatorExtraData?.getFormatConfig(AdFormat.BANNER) ?: AdFormatConfig(AdFormat.BANNER)
    }

    override fun getMediatorSdk(): AdSdk {
        return mediatorExtraData?.mediatorSdk ?: AdSdk.NONE
    }

    override fun getAdJsonType(): AdJsonType? {
        return nativeAdType
    }

    override fun destroy() {
        // The listener is cleared only when the bidding object is itself a ViewGroup.
        if (inAppBidding is ViewGroup) inAppBidding.setOnHierarchyChangeListener(
            null
        )

        super.destroy()
        mediatorExtraData?.clear()
    }

}
