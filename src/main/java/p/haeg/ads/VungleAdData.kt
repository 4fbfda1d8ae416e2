package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The wrapper of a Vungle ad: the ad object held weakly, what the mediator told about it, and the
 * Vungle ad unit's extractor (AdMarkupData), which reads the ad's markup, creative and type.
 */
internal class VungleAdData(
    adObject: Any,
    activityNames: List<String>?,
    private val mediatorExtraData: MediatorExtraData,
    private val adFormat: AdFormat,
    private val extractor: AdMarkupData,
    eventBus: EventBus,
) : AdWrapperBase(activityNames, eventBus) {

    init {
        setAdObjectRef(WeakReference(adObject))
    }

    override fun getAdUnitId(): String? = mediatorExtraData.adUnitId

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    override fun getAdSize(): AdFormatConfig = mediatorExtraData.getFormatConfig(adFormat)

    override fun getAdSdk(): AdSdk = AdSdk.VUNGLE

    override fun getMetaDataExtractor(): AdMetaData<*> = extractor

    override fun onAdLoaded(adObject: Any?) {
        (adObject ?: getAdObjectRef())?.let { extractor.parseAdView(WeakReference(it)) }
    }

    override fun release() {
        extractor.release()
    }
}
