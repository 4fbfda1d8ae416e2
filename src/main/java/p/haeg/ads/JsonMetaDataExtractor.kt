package p.haeg.ads

import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The base of the extractors of networks whose ad carries its creative as JSON: the JSON is read
 * from the ad by readJson, and its creative id from the key creativeIdKey.
 */
abstract class JsonMetaDataExtractor(private val creativeIdKey: String) : AdMetaDataExtractor<Any>() {
    private var json: JSONObject? = null

    /** The ad's JSON, or null when the ad holds none. */
    abstract fun readJson(ad: Any): JSONObject?

    override fun parseAdView(adView: WeakReference<Any>) {
        json = adView.get()?.let { readJson(it) }
    }

    override fun getData(): JSONObject? = json

    override fun getCreativeId(): String? = json?.optString(creativeIdKey)?.takeIf { it.isNotEmpty() }

    override fun getAdType(): AdContentType = if (json != null) AdContentType.JSON else AdContentType.UNKNOWN

    override fun release() {
        json = null
    }
}
