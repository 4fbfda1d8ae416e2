/*
 * Wraps a Yandex ad for the tracking base class and keeps only a weak reference to the ad.
 * Creative, type and JSON queries go to the extractor, while the mediator data supplies the ad
 * unit, the container and a fallback creative id.
 */
package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class YandexAdWrapper(
    ad: Any,
    trackers: List<String>?,
    private val adFormat: AdFormat,
    private val mediatorExtraData: MediatorExtraData,
    val extractor: AdMetaDataExtractor<Any>,
    eventBus: EventBus,
) : AdWrapperBase(trackers, eventBus), AdEvents {

    init {
        setAdObjectRef(WeakReference(ad))
    }

    override fun getAdUnitId(): String? = mediatorExtraData.adUnitId

    override fun getCreativeId(): String =
        extractor.getCreativeId().orEmpty().ifEmpty {
            mediatorExtraData.creativeId.orEmpty()
        }

    fun getMediatorCreativeId(): String? = mediatorExtraData.creativeId

    override fun getAdSdk(): AdSdk = AdSdk.YANDEX

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    /**
     * Both this and getAdData return null unless the extractor's data is a String.
     */
    fun getRawData(): String? = extractor.getData() as? String

    fun getFallbackView(): Nothing? = null

    override fun getMetaDataExtractor(): AdMetaData<Any> = extractor

    override fun getAdJsonType(): AdJsonType? = extractor.getJsonType()

    fun getEmptyString(): String = ""

    override fun getAdContainer(): ViewGroup? = mediatorExtraData.adView as? ViewGroup

    override fun getCreativeType(): CreativeType = extractor.getCreativeType()

    override fun getAdSize(): AdFormatConfig = AdFormatConfig(adFormat)

    fun getAdData(): String? = extractor.getData() as? String

    override fun release() {
        // Releases the base first, then destroys, then clears the extractor and the mediator data.
        super<AdWrapperBase>.release()
        destroy()
        extractor.reset()
        mediatorExtraData.clear()
    }

    fun resetAd() {
        extractor.reloadConfig()
    }

    override fun onAdLoaded(ad: Any?) {
        // The ad argument is ignored: parsing uses the stored weak reference and does nothing once
        // that reference has been cleared.
        getAdObjectRef()?.let {
            extractor.parseAdView(WeakReference(it))
        }
    }


}
