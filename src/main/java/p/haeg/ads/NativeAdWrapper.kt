package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The handler of a network's native ad in an AdHandlerBundle: the ad's holder, held weakly, with
 * its mediator data, JSON type and format.
 */
class NativeAdWrapper(
    val mediatorExtraData: MediatorExtraData,
    private val jsonType: AdJsonType,
    val adFormat: AdFormat,
    adHolder: Any,
    val fallbackView: Any?,
    eventBus: EventBus?,
) : AdWrapperBase(null, eventBus) {
    init {
        setAdObjectRef(WeakReference(adHolder))
    }

    /** A native ad as its mediator gave it, read by its network's data source. */
    constructor(adHolder: Any, mediatorExtraData: MediatorExtraData) :
        this(mediatorExtraData, AdJsonType.NATIVE_AD, AdFormat.NATIVE, adHolder, null, null)

    override fun getAdUnitId(): String? = mediatorExtraData.adUnitId

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    override fun getAdSize(): AdFormatConfig = AdFormatConfig(adFormat)

    override fun getAdJsonType(): AdJsonType = jsonType

    /** The native ad was loaded before the wrapper was built; nothing is left to do. */
    override fun onAdLoaded(adObject: Any?) {}
}
