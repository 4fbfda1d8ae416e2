package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads a Bigo ad's markup from its ad object: for each source in turn, the first string within
 * the config's search depth that holds the config's key (without one, the source's own tag: VAST
 * for VAST data, HTML otherwise).
 */
open class BigoFallbackExtractor(
    val adFormat: AdFormat,
    private val config: AdConfigParser?,
    private val sources: DataSourcePair,
) : AdMetaDataExtractor<Any>() {
    private var markup: String? = null
    private var contentType = AdContentType.UNKNOWN

    fun setAdRef(adRef: WeakReference<Any>) = parseAdView(adRef)

    override fun parseAdView(adView: WeakReference<Any>) {
        val ad = adView.get() ?: return
        for (source in sources.types()) {
            val found = ObjectFactory.findString(source, ad, keyOf(source), depthOf(source)) ?: continue
            markup = found
            contentType = when {
                found.contains(VAST_TAG) -> AdContentType.VAST
                found.trimStart().startsWith("{") -> AdContentType.JSON
                else -> AdContentType.MRAID
            }
            return
        }
    }

    private fun keyOf(source: AdObjectType): String =
        config?.config?.key ?: if (source.name.contains("VAST")) VAST_TAG else HTML_TAG

    open fun depthOf(source: AdObjectType): Int? = config?.config?.let {
        (if (source.name.contains("VAST")) it.vastMD else it.md).toInt()
    }

    override fun getAdType(): AdContentType = contentType

    override fun getCreativeType(): CreativeType = when (contentType) {
        AdContentType.VAST -> CreativeType.VIDEO
        AdContentType.UNKNOWN -> CreativeType.UNKNOWN
        else -> CreativeType.HTML
    }

    override fun getMarkup(): String? = markup

    /** The creative id that the markup holds: a JSON markup's "creative_id", a VAST's first Creative id. */
    override fun getCreativeId(): String? = markup?.let { found ->
        when (contentType) {
            AdContentType.JSON -> try {
                JSONObject(found).optString(MediationAdFactory.CREATIVE_ID)
            } catch (e: JSONException) {
                null
            }
            AdContentType.VAST -> VAST_CREATIVE_ID.find(found)?.groupValues?.get(1)
            else -> null
        }
    }?.takeIf { it.isNotEmpty() }

    override fun getData(): Any? = markup

    override fun reset() {
        markup = null
        contentType = AdContentType.UNKNOWN
    }

    private companion object {
        const val VAST_TAG = "<VAST"
        const val HTML_TAG = "<html"
        val VAST_CREATIVE_ID = Regex("<Creative\\b[^>]*\\bid=\"([^\"]+)\"")
    }
}
