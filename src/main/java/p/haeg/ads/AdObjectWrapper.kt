/*
 * Wraps a loaded ad object and answers queries about it from two sources. The wrapper holds the
 * object only through a weak reference. Creative, markup, JSON-type and id queries go to the
 * injected extractor, while container, ad unit, size and mediator queries go to the
 * MediatorExtraData. onAdLoaded re-parses the held object so that later queries see current data,
 * and destroy resets the extractor and clears the extra data.
 */
package p.haeg.ads

import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class AdObjectWrapper(adObject: Any,
                      keywords: List<String>?,
                      private val adFormat: AdFormat,
                      val mediatorExtraData: MediatorExtraData,
                      private val extractor: AdMetaDataExtractor<Any?>,
                      eventBus: EventBus) :
    AdWrapperBase(keywords, eventBus) {

    init {
        // The weak reference keeps the wrapper from holding the ad in memory, and once the object
        // is collected, onAdLoaded does nothing.
        setAdObjectRef(WeakReference(adObject))
    }

    override fun destroy() {
        super.destroy()
        extractor.reset()
        mediatorExtraData.clear()
    }

    override fun getAdSdk(): AdSdk {
        // Reports this fixed SDK whatever mediator supplied the ad, and getMediatorSdk gives the
        // mediator instead.
        return AdSdk.OPEN_WRAP_DFP
    }

    fun getBannerView(): Nothing? {
        return null
    }

    fun loadAd() {
        extractor.reloadConfig()
    }

    fun getInterstitialAd(): Nothing? {
        return null
    }

    override fun getCreativeType(): CreativeType = extractor.getCreativeType()

    /**
     * The safe cast turns an ad view that is not a ViewGroup into null instead of an exception.
     */
    override fun getAdContainer(): ViewGroup? = mediatorExtraData.adView as? ViewGroup

    override fun getAdUnitId(): String {
        // A missing ad unit id becomes an empty string.
        return mediatorExtraData.adUnitId.orEmpty()
    }

    fun getDecodedContent(): String? {
        return extractor.getDecodedContent()
    }

    override fun getMetaDataExtractor(): AdMetaData<*> {
        return extractor
    }

    override fun getAdJsonType(): AdJsonType? {
        return extractor.getJsonType()
    }

    fun getMarkup(): String? {
        return extractor.getMarkup()
    }

    fun getMediatorName(): String? {
        return mediatorExtraData.mediatorSdk.name
    }

    override fun onAdLoaded(adView: Any?) {
        getAdObjectRef()?.let {
            extractor.parseAdView(WeakReference(it))
        }
    }

    override fun getAdSize(): AdFormatConfig {
        return mediatorExtraData.getFormatConfig(adFormat)
    }

    override fun getMediatorSdk(): AdSdk {
        return mediatorExtraData.mediatorSdk
    }

    /** The id always comes from the extractor. */
    override fun getCreativeId(): String? {
        return extractor.getCreativeId()
    }

    fun isNativeAd(): Boolean {
        return false
    }

}
