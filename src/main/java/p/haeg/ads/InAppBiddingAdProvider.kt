package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import java.lang.ref.WeakReference

/**
 * Describes a Prebid in-app bidding ad. Most values come from the data extractor or the mediator
 * extra data.
 */
internal class InAppBiddingAdProvider(

    private val inAppBidding: InAppBidding,
    classNameList: List<String>?,
    private val dataExtractor: PrebidMetaDataExtractor,
    private val mediatorExtraData: MediatorExtraData?,
    private val nativeAdType: AdJsonType?,
    adConfig: EventBus?
) : AdWrapperBase(classNameList, adConfig), AdEvents {

    override fun getAuctionId(): String? {
        return dataExtractor.getAuctionId()
    }

    override fun getDataExtractor(): PrebidMetaDataExtractor {
        return dataExtractor
    }

    override fun getAdSdk(): AdSdk {
        return AdSdk.PREBID
    }

    override fun getNetworkAdUnitId(): String? {
        return mediatorExtraData?.getNetworkAdUnitId()
    }

    override fun getAdUnitId(): String {
        // An empty string when there is no extra data, since the return type is non-null.
        return mediatorExtraData?.getAdUnitId() ?: ""
    }

    override fun getAdConfig(): CreativeType {
        return dataExtractor.getCreativeType()
    }

    /**
     * This provider exposes no ad object or content; data comes through the extractor.
     */
    override fun getAdObject(): Nothing? {
        return null
    }

    override fun getContainer(): ViewGroup? {
        // Null when there is no extra data or its view is not a ViewGroup.
        return mediatorExtraData?.getView() as? ViewGroup?
    }

    override fun getAdContent(): Nothing? {
        return null
    }

    override fun extractAdData(data: Any?): String {
        return dataExtractor.extractAdData()
    }

    override fun onAdLoaded(data: Any?) {
        // Each load replaces the bidding object. It is held weakly, so it may already be gone when
        // read later.
        dataExtractor.setBiddingObject(
            WeakReference(
                PrebidObjectProvider.getPrebidObject(
                    inAppBidding,
                    mediatorExtraData
                )
            )
        )
    }

    override fun onAdImpression() {

    }

    override fun getAuctionKey(): String? {
        return dataExtractor.getAuctionKey()
    }

    override fun getAdFormatConfig(): AdFormatConfig {
        // Falls back to a plain banner config when extra data supplies none.
        return mediatorExtraData?.getFormatConfig(AdFormat.BANNER) ?: AdFormatConfig(AdFormat.BANNER)
    }

    override fun getMediatorSdk(): AdSdk {
        return mediatorExtraData?.mediatorSdk ?: AdSdk.NONE
    }

    override fun getListener(): AdJsonType? {
        return nativeAdType
    }

    override fun onDestroy() {
        // The hierarchy listener is detached only when the bidding object is a ViewGroup. Base
        // cleanup runs before the extra data is released.
        if (inAppBidding is ViewGroup) inAppBidding.setOnHierarchyChangeListener(
            null
        )

        super.onDestroy()
        mediatorExtraData?.release()
    }

}
