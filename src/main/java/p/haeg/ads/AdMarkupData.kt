/*
 * Pulls ad details out of a mediated ad response and caches them for the getters. The response's
 * "adunit" field is Base64 gzip text. It is inflated to JSON, and the "ad_markup" of its first
 * "ads" entry is classified as native, video or plain markup. parseAdView is the entry point, and
 * it parses only while creativeId is blank. The getters return whatever the last parse stored.
 * After release, the URL, native data and raw response are cleared, but the identity and type
 * fields are kept.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.zip.GZIPInputStream
import org.json.JSONArray
import org.json.JSONObject

internal class AdMarkupData(
    private val adFormat: AdFormat
) : AdMetaDataExtractor<Any>() {

    private var adType = CreativeType.UNKNOWN
    private var dataType = AdContentType.UNKNOWN
    private var adId: String? = null
    private var markupUrl: String? = null
    private var nativeData: JSONObject? = null
    private var creativeId = ""
    var rawResponse: String? = null

    /**
     * rawResponse is refreshed on every call, even when parsing is skipped. If the referent is
     * gone, Kotlin's nullable toString yields "null", JSONObject then throws, and the catch
     * swallows it.
     */
    override fun parseAdView(data: WeakReference<Any>) {
        rawResponse = data.get().toString()

        if (creativeId.isNotBlank()) return

        // Any malformed JSON below is swallowed and fields keep their earlier values. creativeId
        // is set first in parseAdMarkup, so a later throw can still block re-parsing.
        try {
            val outerJson = rawResponse?.let { JSONObject(it) } ?: return
            // A missing "adunit" gives "" from optString, and decompress turns that into null.
            val adunitStr = decompress(outerJson.optString("adunit"))
            if (adunitStr.isNullOrBlank()) return

            val adunitJson = JSONObject(adunitStr)
            val adsArray: JSONArray = adunitJson.optJSONArray("ads") ?: return
            if (adsArray.length() == 0) return

            // Only the first ad in the array is read, and the rest are ignored.
            val adObj = adsArray.optJSONObject(0) ?: return
            val adMarkup = adObj.optJSONObject("ad_markup") ?: return

            parseAdMarkup(adMarkup)
        } catch (_: Exception) {

        }
    }

    override fun reset() {}

    /**
     * A template_type of "native" gives NORMAL/JSON. Otherwise, a non-blank videoUrl gives
     * VIDEO/JSON, and anything else gives NORMAL/MRAID. A missing creative_id stays "", so the
     * next parseAdView call parses again.
     */
    private fun parseAdMarkup(adMarkup: JSONObject) {
        creativeId = adMarkup.optString("creative_id", "")
        adId = adMarkup.optString("id", "")
        val templateType = adMarkup.optString("template_type", "")

        if (templateType == "native") {
            adType = CreativeType.NORMAL
            dataType = AdContentType.JSON
            parseNative(adMarkup)
        } else {
            val videoUrl = adMarkup.optString("videoUrl", "")
            if (videoUrl.isNotBlank()) {
                adType = CreativeType.VIDEO
                parseVideo(adMarkup, videoUrl)
                dataType = AdContentType.JSON
            } else {
                adType = CreativeType.NORMAL
                dataType = AdContentType.MRAID
                parseVastMarkup(adMarkup)
            }
        }
    }

    override fun getCreativeType(): CreativeType {
        return adType
    }

    override fun getCreativeId(): String {
        return creativeId
    }

    /**
     * BANNER maps to NATIVE_AD only for JSON content, meaning native or video. An MRAID banner,
     * like any unlisted format, gives null.
     */
    override fun getJsonType() = when (adFormat) {
        AdFormat.NATIVE -> AdJsonType.NATIVE_AD
        AdFormat.REWARDED -> AdJsonType.REWARDED_AD_JSON
        AdFormat.INTERSTITIAL -> AdJsonType.INTERSTITIAL_AD_JSON
        AdFormat.BANNER -> if (dataType == AdContentType.JSON) AdJsonType.NATIVE_AD else null
        else -> null
    }

    override fun getMarkup(): String? {
        return markupUrl
    }

    /**
     * creativeId, adId and the type fields survive, so parseAdView still skips after release.
     */
    override fun release() {
        markupUrl = null
        nativeData = null
        rawResponse = null
    }

    override fun getData(): JSONObject? {
        return nativeData
    }

    fun getAdId(): String? {
        return adId
    }

    /**
     * vm_url wins when present. Otherwise "adm" is used, falling back to "adMarkup". When both are
     * missing the result is "", so markupUrl keeps its current value. Bad Base64 or gzip input
     * sets it to null.
     */
    private fun parseVastMarkup(adMarkup: JSONObject) {
        val vmUrl = adMarkup.optString("vm_url", "")
        if (vmUrl.isNotBlank()) {
            markupUrl = vmUrl
            return
        }

        // optString with a null fallback returns null only when "adm" is absent, which lets the
        // "adMarkup" key take over.
        val adm = adMarkup.optString("adm", null)
            ?: adMarkup.optString("adMarkup")

        if (!adm.isNullOrBlank()) {
            val isCompressed = adMarkup.optBoolean("isCompressed", false)
            markupUrl = if (isCompressed) {
                decompress(adm)
            } else {
                decode(adm)
            }
        }
    }

    /**
     * Primary keys win over their fallbacks: "landingPage" over "clickUrl" and "iconUrl" over
     * "icon". Missing ones end as "".
     */
    private fun parseVideo(adMarkup: JSONObject, videoUrl: String) {
        val landingPage = adMarkup.optString("landingPage", null)
            ?: adMarkup.optString("clickUrl")
        val iconUrl = adMarkup.optString("iconUrl", null)
            ?: adMarkup.optString("icon")
        val trackingArray = JSONArray()
        adMarkup.optJSONArray("trackingUrls")?.let { trackingUrls ->
            for (i in 0 until trackingUrls.length()) {
                // Each tracker is copied through optString, so null entries become "" and objects
                // become their string form.
                trackingArray.put(trackingUrls.optString(i))
            }
        }
        val description = adMarkup.optString("description")

        nativeData = JSONObject().apply {
            put("landingPage", landingPage)
            put("videoUrl", videoUrl)
            put("iconUrl", iconUrl)
            put("description", description)
            put("trackers", trackingArray)
        }
    }

    override fun getAdType(): AdContentType {
        return dataType
    }

    /**
     * The image comes from APP_ICON url, then MAIN_IMAGE url, then vm_url. The landing page comes
     * from CTA_BUTTON_URL, then the first tpat "clickUrl", then the first "download.ctaClick".
     * That last one is a literal key, not a nested path.
     */
    private fun parseNative(adMarkup: JSONObject) {
        var title = ""
        var headline = ""
        var landingPage = ""
        var imageUrl = ""

        adMarkup.optJSONObject("template_settings")?.let { settings ->
            settings.optJSONObject("normal_replacements")?.let { replacements ->
                title = replacements.optString("APP_NAME", "")
                headline = replacements.optString("APP_DESCRIPTION", "")
                landingPage = replacements.optString("CTA_BUTTON_URL", "")
            }

            settings.optJSONObject("cacheable_replacements")?.let { cacheable ->
                imageUrl = cacheable.optJSONObject("APP_ICON")?.optString("url", "") ?: ""
                if (imageUrl.isBlank()) {
                    imageUrl = cacheable.optJSONObject("MAIN_IMAGE")?.optString("url", "") ?: ""
                }
            }
        }

        if (imageUrl.isBlank()) imageUrl = adMarkup.optString("vm_url", "")

        if (landingPage.isBlank()) {
            adMarkup.optJSONObject("tpat")?.let { tpat ->
                landingPage = tpat.optJSONArray("clickUrl")?.let { arr ->
                    if (arr.length() > 0) arr.optString(0, "") else null
                } ?: landingPage
                if (landingPage.isBlank()) {
                    landingPage = tpat.optJSONArray("download.ctaClick")?.let { arr ->
                        if (arr.length() > 0) arr.optString(0, "") else null
                    } ?: landingPage
                }
            }
        }

        nativeData = JSONObject().apply {
            put("landingPage", landingPage)
            put("description", headline)
            put("title", title)
            // The other keys are always written, even as "", but image_link appears only when an
            // image was found.
            if (imageUrl.isNotBlank()) put("image_link", imageUrl)
        }
    }

    /** Base64 text of gzip data, inflated to text; null when it is neither. */
    private fun decompress(data: String?): String? = if (data.isNullOrEmpty()) null else try {
        // reader() decodes the inflated bytes as UTF-8, and use closes the stream. A ZipException
        // on non-gzip data is an IOException.
        GZIPInputStream(ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT))).reader().use { it.readText() }
    } catch (e: IOException) {
        null
    } catch (e: IllegalArgumentException) {
        null
    }

    /** Base64 text decoded; null when it isn't Base64. */
    private fun decode(data: String?): String? = if (data.isNullOrEmpty()) null else try {
        // The text is plain Base64 with no gzip step, and the bytes are read as UTF-8.
        String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8)
    } catch (e: IllegalArgumentException) {
        null
    }
}
