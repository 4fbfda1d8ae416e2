package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The handler of a network's native ad in an AdHandlerBundle: the ad's holder, held weakly, with
 * its mediator data, JSON type and format.
 */
class NativeAdWrapper(
    val mediatorExtraData: MediatorExtraData,
    val adJsonType: AdJsonType,
    val adFormat: AdFormat,
    adHolder: Any,
    val fallbackView: Any?,
    eventBus: EventBus?,
) : AdWrapperBase(null, eventBus) {
    init {
        setAdObjectRef(WeakReference(adHolder))
    }
}
