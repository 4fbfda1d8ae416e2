package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * The handler of a Mintegral native ad in its AdHandlerBundle: the ad, held weakly (null until the
 * mediator hands it on load), and its campaign's texts, read by MintegralNativeSource.
 */
class MintegralNativeExtras(ad: Any?, private val extra: MediatorExtraData) : AdWrapperBase(null, null) {
    private val extractor = object : AdMetaDataExtractor<Any>() {
        private var data: JSONObject? = null

        override fun parseAdView(adView: WeakReference<Any>) {
            data = adView.get()?.let { MintegralNativeSource().toJson(it) }
        }

        override fun getData(): Any? = data

        override fun getJsonType(): AdJsonType? = data?.let { AdJsonType.NATIVE_AD }

        override fun reset() {
            data = null
        }
    }

    init {
        setAdObjectRef(WeakReference(ad))
        ad?.let { extractor.parseAdView(WeakReference(it)) }
    }

    override fun getAdSdk(): AdSdk = AdSdk.MINTEGRAL

    override fun getAdUnitId(): String? = extra.adUnitId

    override fun getMediatorSdk(): AdSdk = extra.mediatorSdk

    override fun getAdSize(): AdFormatConfig = extra.getFormatConfig(AdFormat.NATIVE)

    override fun getMetaDataExtractor(): AdMetaData<*> = extractor

    /** The ad loaded now replaces the one held, and is read afresh. */
    override fun onAdLoaded(adObject: Any?) {
        val ad = adObject ?: getAdObjectRef() ?: return
        setAdObjectRef(WeakReference(ad))
        extractor.parseAdView(WeakReference(ad))
    }

    override fun release() {
        destroy()
        extractor.reset()
    }
}
