/*
 * Wraps a mediated ad reported as MyTarget while holding the ad object only weakly. Ad data, type,
 * creative id and network name come from the extractor; container, ad unit, placement, size and
 * mediator come from the mediator data. Release clears the base first, then the extractor, then
 * the mediator data.
 */
package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class MediatedAdWrapper(
    adObject: Any,
    adUnitId: List<String>?,
    private val adFormat: AdFormat,
    private val mediatorExtraData: MediatorExtraData,
    private var extractor: MyTargetMetaDataExtractor,
    eventBus: EventBus
) : AdWrapperBase(adUnitId, eventBus) {

    init {
        // Held weakly so this wrapper does not keep the ad object alive.
        setAdObjectRef(WeakReference(adObject))
    }

    override fun getAdSdk() = AdSdk.MYTARGET

    override fun onAdShown() {
        extractor.onAdShown()
    }

    fun getAdData() = extractor.getAdData()

    override fun getAdContainer(): ViewGroup? = mediatorExtraData.adView as? ViewGroup

    /**
     * A missing ad unit id becomes an empty string.
     */
    override fun getAdUnitId(): String = mediatorExtraData.adUnitId.orEmpty()

    fun getVideoView(): Nothing? = null

    override fun getMetaDataExtractor(): AdMetaData<*> = extractor

    fun getWebView(): Nothing? = null

    fun getAdType() = extractor.getAdType()

    fun getNativeView(): Nothing? = null

    override fun getCreativeId() = extractor.getCreativeId()

    override fun getPlacementId() = mediatorExtraData.placementId

    override fun release() {
        super.release()
        extractor.release()
        mediatorExtraData.clear()
    }

    override fun onAdLoaded(adObject: Any?) {
        // The object passed in is ignored; the extractor gets the stored reference instead, and
        // nothing happens when there is none.
        getAdObjectRef()?.let { extractor.onAdLoaded(it) }
    }

    override fun getAdSize() = mediatorExtraData.getFormatConfig(adFormat)

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    override fun getNetworkName(adObject: Any?) =
        extractor.getNetworkName()

}
