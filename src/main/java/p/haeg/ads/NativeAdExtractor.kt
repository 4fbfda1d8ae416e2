package p.haeg.ads

import java.lang.ref.WeakReference
import org.json.JSONObject

/** Reads a Bigo native ad's texts into the JSON that the engine checks. */
class NativeAdExtractor : AdMetaDataExtractor<Any>() {
    private var data: JSONObject? = null

    override fun parseAdView(adView: WeakReference<Any>) {
        data = adView.get()?.let { NativeAdHandler().toJson(it) }
    }

    override fun getData(): Any? = data

    override fun getJsonType(): AdJsonType? = data?.let { AdJsonType.NATIVE_AD }

    override fun getCreativeType(): CreativeType = if (data != null) CreativeType.NORMAL else CreativeType.UNKNOWN

    override fun reset() {
        data = null
    }
}
