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

    /**
     * The ad is held only through a weak reference, so the wrapper does not keep it alive.
     */
    init {
        wrapAd(WeakReference(ad))
    }

    /**
     * The ad argument is ignored; the id always comes from the extractor.
     */
    override fun getAdId(ad: Any?): String {
        return extractor.getAdId()
    }

    override fun getSdk(): AdSdk {
        return AdSdk.BIGO_ADS
    }

    override fun pauseAd() {
        extractor.pause()
    }

    override fun getAdInfo(): CreativeType {
        return extractor.getCreativeType()
    }

    override fun getAdContainer(): ViewGroup? {
        return mediatorExtraData.adView as? ViewGroup
    }

    override fun getAdUnitId(): String {
        return mediatorExtraData.adUnitId
    }

    override val networkName: String?
        get() = extractor.getNetworkName()

    override val adExtractor: AdMetaData<Any>
        get() = extractor

    override val adDataProvider: AdJsonType?
        get() = extractor.getJsonData()

    override fun getAdVersionString(): String? {
        return extractor.getVersionString()
    }

    override val adSubtype: String
        get() = ""

    override fun getMediatorAdUnitId(): String? {
        return mediatorExtraData.mediatorAdUnitId
    }

    override fun getNoAdView(): Nothing? = null

    override fun onAdLoaded(ad: Any?) {
        // Returns without notifying the extractor when the ad has been unwrapped or collected.
        extractor.onAdLoaded(getAd() ?: return)
    }

    override fun getAdSize(): AdFormatConfig {
        return mediatorExtraData.getAdSize(adFormat)
    }

    override fun getMediatorSdk(): AdSdk {
        return mediatorExtraData.mediatorSdk
    }

    /**
     * Base cleanup runs first, then the ad reference is cleared and unwrapped, then mediator data
     * and the extractor are released.
     */
    override fun stopAd() {
        super.stopAd()
        getAd()?.clear()
        wrapAd(null)
        mediatorExtraData.release()
        extractor.release()
    }
}
