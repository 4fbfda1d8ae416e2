/*
 * Wraps one BIGO ad for tracking and holds the ad only weakly. Creative id, creative type, JSON
 * type and parsed view data come from the extractor. Unit id, container, size and mediator come
 * from the mediator extras. stop tears down the base state first, then clears the extras and
 * releases the extractor.
 */
package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

internal class BigoAdWrapper(
    ad: Any,
    private val mediationIds: List<String>?,
    private val adFormat: AdFormat,
    private val mediatorExtraData: MediatorExtraData,
    private var extractor: AdMetaDataExtractor<Any>,
    eventBus: EventBus,
) : AdWrapperBase(mediationIds, eventBus), AdEvents {

    init {
        setAdObjectRef(WeakReference(ad))
    }

    fun getAdId(ad: Any?): String {
        // The argument is ignored, and a missing creative id yields an empty string.
        return extractor.getCreativeId().orEmpty()
    }

    override fun getAdSdk(): AdSdk {
        return AdSdk.BIGO_ADS
    }

    override fun getCreativeType(): CreativeType {
        return extractor.getCreativeType()
    }

    override fun getAdContainer(): ViewGroup? {
        // Null when the mediator's view is not a ViewGroup.
        return mediatorExtraData.adView as? ViewGroup
    }

    override fun getAdUnitId(): String? {
        return mediatorExtraData.adUnitId
    }

    override fun getMetaDataExtractor(): AdMetaData<Any> = extractor

    override fun getAdJsonType(): AdJsonType? = extractor.getJsonType()

    val adSubtype: String
        get() = ""

    fun getMediatorAdUnitId(): String? {
        return mediatorExtraData.adUnitId
    }

    fun getNoAdView(): Nothing? = null

    override fun onAdLoaded(ad: Any?) {
        // If the ad object is no longer available, nothing is parsed.
        extractor.parseAdView(WeakReference(getAdObjectRef() ?: return))
    }

    override fun getAdSize(): AdFormatConfig {
        return mediatorExtraData.getFormatConfig(adFormat)
    }

    override fun getMediatorSdk(): AdSdk {
        return mediatorExtraData.mediatorSdk
    }

    override fun stop() {
        super<AdWrapperBase>.stop()
        destroy()
        mediatorExtraData.clear()
        extractor.release()
    }
}
