/*
 * Wraps a Fyber rewarded ad for the engine and keeps the ad weakly. The unit, mediator and format
 * come from the mediator's data, and the placement comes from the extractor when it has one.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/** Holds a Fyber rewarded MRAID ad weakly; what is read of it comes from its ad spot's extractor. */
class FyberPlayerAdapter(
    ad: Any?,
    activityNames: List<String>?,
    private val extra: MediatorExtraData,
    private val extractor: AdMetaDataExtractor<Any>?,
    eventBus: EventBus?,
) : AdWrapperBase(activityNames, eventBus) {
    init {
        setAdObjectRef(WeakReference(ad))
    }

    override fun getAdSdk(): AdSdk = AdSdk.FYBER

    override fun getAdUnitId(): String? = extra.adUnitId

    override fun getMediatorSdk(): AdSdk = extra.mediatorSdk

    override fun getAdSize(): AdFormatConfig = extra.getFormatConfig(AdFormat.REWARDED)

    override fun getMetaDataExtractor(): AdMetaData<*>? = extractor

    /**
     * The extractor's placement id wins. The mediator's is used when there is no extractor or the
     * extractor gives null.
     */
    override fun getPlacementId(): String? = extractor?.getPlacementId() ?: extra.placementId

    override fun onAdLoaded(adObject: Any?) {}

    /**
     * The wrapper is destroyed first, and then the extractor lets go of what it read.
     */
    override fun release() {
        destroy()
        extractor?.release()
    }
}
