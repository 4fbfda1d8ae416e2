package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * The wrapper of a Nimbus banner that won the publisher's in-app bidding inside a GAM ad: the ad's
 * creative is read by the GAM ad's metadata extractor, and the ad is told as Nimbus's.
 */
internal class NimbusBannerEventHandler(
    private val ad: InAppBidding,
    private val metaDataExtractor: AdMetaDataExtractor<*>,
    private val mediatorExtraData: MediatorExtraData?,
    private val adType: AdJsonType?,
    eventBus: EventBus?,
) : AdWrapperBase(null, eventBus) {

    override fun getAdSdk(): AdSdk = AdSdk.NIMBUS

    override fun getMetaDataExtractor(): AdMetaData<*> = metaDataExtractor

    override fun getAdJsonType(): AdJsonType? = adType

    override fun getAdUnitId(): String = mediatorExtraData?.adUnitId ?: ""

    override fun getMediatorSdk(): AdSdk = mediatorExtraData?.mediatorSdk ?: AdSdk.NONE

    override fun getAdSize(): AdFormatConfig = mediatorExtraData?.getFormatConfig(AdFormat.BANNER) ?: AdFormatConfig(AdFormat.BANNER)

    override fun getAdContainer(): ViewGroup? = mediatorExtraData?.adView as? ViewGroup

    override fun onAdLoaded(adObject: Any?) {}

    override fun destroy() {
        // The base class is destroyed before the extra data is released.
        super.destroy()
        mediatorExtraData?.clear()
    }
}
