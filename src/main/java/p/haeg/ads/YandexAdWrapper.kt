package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Holds the ad only weakly; metadata comes from the extractor, with mediator data as fallback.
 */
class YandexAdWrapper(
    ad: Any,
    trackers: List<String>?,
    private val adFormat: AdFormat,
    private val mediatorExtraData: MediatorExtraData,
    val extractor: AdMetaDataExtractor<Any>,
    eventBus: EventBus,
) : AdWrapperBase(trackers, eventBus), AdEvents {

    init {
        adReference = WeakReference(ad)
    }

    override fun getAdUnitId(): String = mediatorExtraData.adUnitId

    override fun getCreativeId(adObject: Any?): String =
        extractor.getCreativeId().ifEmpty {
            mediatorExtraData.resolveCreativeId(getMediatorSdk(), getAdNetworkSdk()).orEmpty()
        }

    override fun getMediatorCreativeId(): String? = mediatorExtraData.creativeId

    override fun getAdNetworkSdk(): AdSdk = AdSdk.YANDEX

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    /**
     * Gives null unless the extractor's data is a String.
     */
    override fun getRawData(): String? = extractor.getData() as? String

    override fun getFallbackView(): Nothing? = null

    override fun getExtractor(): AdMetaData<Any> = extractor

    override fun getAdJsonType(): AdJsonType? = extractor.getJsonType()

    override fun getEmptyString(): String = ""

    override fun getAdView(): ViewGroup? = mediatorExtraData.adView as? ViewGroup

    override fun getCreativeType(): CreativeType = extractor.getCreativeType()

    override fun getAdInfo(): AdFormatConfig = AdFormatConfig(adFormat)

    override fun getAdData(): String? = extractor.getData() as? String

    /**
     * After release the ad reference is null, so a later onAdLoaded does nothing.
     */
    override fun release() {
        super.release()
        adReference?.clear()
        adReference = null
        extractor.reset()
        mediatorExtraData.reset()
    }

    /**
     * Only the extractor config is reloaded; parsed fields stay.
     */
    override fun resetAd() {
        extractor.reloadConfig()
    }

    /**
     * The argument is ignored; the ad stored at construction is parsed instead.
     */
    override fun onAdLoaded(ad: Any?) {
        adReference?.let {
            extractor.parseAdView(it)
        }
    }


}
