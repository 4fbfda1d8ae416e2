package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The wrapper of a GAM banner: its creative is read by the extractor from the banner, at once or,
 * for a dynamic banner whose content comes later, when the banner reports it loaded.
 */
class GamBannerAdapter(
    adObject: Any?,
    private val extra: MediatorExtraData,
    config: GamBannerConfig?,
    private val extractor: AdMetaDataExtractor<Any>,
    private val isDynamic: Boolean,
) : AdWrapperBase(null, null) {

    init {
        setAdObjectRef(WeakReference(adObject))
        if (!isDynamic) extractor.parseAdView(WeakReference<Any>(adObject))
    }

    override fun getAdUnitId(): String? = extra.adUnitId

    override fun getMediatorSdk(): AdSdk = extra.mediatorSdk

    override fun getAdSize(): AdFormatConfig = extra.getFormatConfig(AdFormat.BANNER)

    override fun onAdLoaded(adObject: Any?) {
        if (isDynamic) extractor.parseAdView(WeakReference<Any>(adObject ?: getAdObjectRef()))
    }

    override fun getAdSdk(): AdSdk = AdSdk.GAM

    override fun getNetworkName(adObject: Any?): String? = extra.adNetworkName

    override fun getMetaDataExtractor(): AdMetaData<*> = extractor

    override fun release() = extractor.release()
}
