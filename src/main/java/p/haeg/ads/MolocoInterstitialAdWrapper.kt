package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Holds a Moloco full-screen ad weakly; what is read of it comes from the extractor. BidMachine's
 * wrapper is the same but for the network it names.
 */
open class MolocoInterstitialAdWrapper(
    ad: Any,
    activityNames: List<String>?,
    private val adFormat: AdFormat,
    private val mediatorExtraData: MediatorExtraData,
    private val extractor: AdMetaDataExtractor<Any>,
    eventBus: EventBus?,
) : AdWrapperBase(activityNames, eventBus) {
    init {
        setAdObjectRef(WeakReference(ad))
    }

    override fun getAdSdk(): AdSdk = AdSdk.MOLOCO

    override fun getAdUnitId(): String? = mediatorExtraData.adUnitId

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    override fun getAdSize(): AdFormatConfig = mediatorExtraData.getFormatConfig(adFormat)

    override fun getMetaDataExtractor(): AdMetaData<Any> = extractor

    override fun onAdLoaded(adObject: Any?) {
        extractor.parseAdView(WeakReference(getAdObjectRef() ?: return))
    }

    override fun release() {
        destroy()
        extractor.release()
    }
}
