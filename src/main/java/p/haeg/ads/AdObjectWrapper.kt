package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class AdObjectWrapper(adObject: Any,
                      private val keywords: List<String>?,
                      private val adFormat: AdFormat,
                      val mediatorExtraData: MediatorExtraData,
                      private val extractor: AdMetaDataExtractor<Any?>,
                      eventBus: EventBus) :
    AdWrapperBase(keywords, eventBus), AdWrapper {

    init {
        // Held weakly so the wrapper does not keep the ad object alive.
        setAdObject(WeakReference(adObject))
    }

    /**
     * Resets the extractor and clears the extra data once the base class has torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        extractor.reset()
        mediatorExtraData.clear()
    }

    override fun getAdSdk(): AdSdk {
        // Reported the same for every wrapped object, whatever its real network.
        return AdSdk.OPEN_WRAP_DFP
    }

    override fun getBannerView(): Nothing? {
        return null
    }

    /**
     * Loading here only reloads the extractor config.
     */
    override fun loadAd() {
        extractor.reloadConfig()
    }

    override fun getInterstitialAd(): Nothing? {
        return null
    }

    override val creativeType: CreativeType
        get() = extractor.creativeType

    override val adView: ViewGroup?
        get() = mediatorExtraData.getAdView() as? ViewGroup

    override fun getAdUnitId(): String {
        return mediatorExtraData.getAdUnitId()
    }

    override fun getDecodedContent(): String? {
        return extractor.decodedContent
    }

    override fun getAdMetaData(): AdMetaData<*> {
        return extractor
    }

    override fun getJsonType(): AdJsonType? {
        return extractor.jsonType
    }

    override fun getMarkup(): String? {
        return extractor.markup
    }

    override fun getMediatorName(): String? {
        return mediatorExtraData.mediatorName
    }

    override fun onAdLoaded(adView: Any?) {
        // Parses the stored ad object, not the adView argument, and skips when getAdObjectRef
        // returns null.
        getAdObjectRef()?.let {
            extractor.parseAdView(it)
        }
    }

    override fun getAdSize(): AdFormatConfig {
        return mediatorExtraData.getAdSize(adFormat)
    }

    override fun getMediatorSdk(): AdSdk {
        return mediatorExtraData.getMediatorSdk()
    }

    /**
     * The adView argument is ignored; the id always comes from the extractor.
     */
    override fun getCreativeId(adView: Any?): String {
        return extractor.creativeId
    }

    override fun isNativeAd(): Boolean {
        return false
    }

}
