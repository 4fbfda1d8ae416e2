/*
 * Pulls ad metadata out of a Base64 payload that arrives as a String inside the weak ad-view
 * reference. It decodes the payload to JSON, takes the first entry under media.contentType, and
 * fills the creative id, the content, ad and creative types, and then either VAST text, MRAID
 * markup, JSON data or a DSP id. parseAdView is the only method that fills these fields, and the
 * getters return whatever the last parse left. reset clears the creative id, JSON data, decoded
 * content, markup and Unity config, but leaves contentType, adType, creativeType and dspId
 * unchanged.
 */
package p.haeg.ads

import android.util.Base64
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import org.json.JSONObject
import p.haeg.ads.AsyncBridge.runSafely

class AdContentParser(val adFormat: AdFormat) : AdMetaDataExtractor<Any?>() {

    private var creativeId: String? = null

    private var jsonData: JSONObject? = null

    private var markup: String? = null

    private var decodedContent: String? = null

    private var dspId: String? = null

    private var contentType: ContentType = ContentType.UNKNOWN

    private var adType: AdContentType = AdContentType.UNKNOWN

    private var creativeType = CreativeType.UNKNOWN

    private var unityConfig: UnityInterstitialConfig? = null

    init {
        loadUnityConfig()
    }


    override fun getCreativeId(): String {
        return creativeId ?: ""
    }

    override fun getCreativeType(): CreativeType {
        return creativeType
    }

    override fun getData(): JSONObject? {
        return jsonData
    }

    override fun getAdType(): AdContentType {
        return adType
    }

    override fun getJsonType(): AdJsonType? {
        // Only the interstitial and rewarded formats have a JSON type; every other format yields
        // null.
        return when (adFormat) {
            AdFormat.INTERSTITIAL -> AdJsonType.INTERSTITIAL_AD_JSON
            AdFormat.REWARDED -> AdJsonType.REWARDED_AD_JSON
            AdFormat.BANNER,
            AdFormat.NATIVE,
            AdFormat.REWARDED_INTERSTITIAL,
            AdFormat.SPLASH_SCREEN -> null
        }
    }

    override fun getDspId(): String? {
        return dspId
    }

    override fun reloadConfig() {
        loadUnityConfig()
    }

    override fun getMarkup(): String? {
        return markup
    }


    override fun getDecodedContent(): String? {
        return decodedContent
    }

    override fun hasDspId(): Boolean {
        return !dspId.isNullOrBlank()
    }

    override fun parseAdView(adView: WeakReference<Any?>) {
        // A non-empty creative id from an earlier call skips parsing until reset. A missing
        // creativeId key stores "" through optString, so the next call parses again.
        if (creativeId.isNullOrEmpty()) {
            val adContent = adView.get() as? String ?: return
            try {
                val raw = Base64.decode(adContent, Base64.DEFAULT)
                val str = String(raw, StandardCharsets.UTF_8)
                // Cut the JSON object out of any surrounding text
                val jsonContent = if (str.startsWith("{")) {
                    str
                } else {
                    // For text like ab{...}cd this keeps {...}; with no brace, indexOf gives -1,
                    // substring throws, and the catch below logs it.
                    str.substring(str.indexOf("{"), str.lastIndexOf("}") + 1)
                }
                val jsonObj = JSONObject(jsonContent)
                val mediaObj = jsonObj.optJSONObject("media")
                val adMobJson: JSONObject? = mediaObj?.optJSONObject("contentType")
                val adMobObject: JSONObject? = adMobJson?.let { adMobJson ->
                    val adMobKey = adMobJson.keys().next()
                    adMobJson.optJSONObject(adMobKey)
                }

                adMobObject?.let { content ->
                    creativeId = content.optString("creativeId")
                    // The hbMeta branch needs both a non-null runSafely result and a redirection
                    // type; any other outcome reads adType and content directly.
                    if (parseContentType(content) != null && isAdmobRedirection(contentType)) {
                        parseHbMeta(jsonObj)
                    } else {
                        applyAdType(content)
                        applyContent(content)
                    }
                }
            } catch (e: Exception) {
                Logger2.logError(e)
            }
        }
    }

    override fun reset() {
        creativeId = null
        jsonData = null
        decodedContent = null
        markup = null
        unityConfig = null
    }

    private fun loadUnityConfig() {
        unityConfig =
            ConfigManager.getInstance().getConfig(
                AdSdk.UNITY,
                AdFormat.INTERSTITIAL
            ) as? UnityInterstitialConfig
    }


    /**
     * Reads hbMeta from the top-level object, not from the content entry. dspId is set only when
     * isHB is true and dspid is non-blank, so otherwise an earlier value stays.
     */
    private fun parseHbMeta(jsonObj: JSONObject): JSONObject? = runSafely {
        (jsonObj.opt("hbMeta") as String?)?.let {
            val raw = Base64.decode(it, Base64.DEFAULT)
            val str = String(raw, StandardCharsets.UTF_8)
            JSONObject(str)
        }?.also {
            val isHb = it.optBoolean("isHB")
            val adapterName = it.optString("dspid")

            if (isHb && adapterName.isNotBlank())
                dspId = adapterName
        }
    }

    private fun parseContentType(obj: JSONObject): Unit? = runSafely {
        val contentTypeStr = obj.optString("contentType", "")
        contentType =
            ContentType.values().firstOrNull { it.value == contentTypeStr } ?: ContentType.UNKNOWN
        // An unmatched or missing string becomes UNKNOWN; for redirection types this return leaves
        // adType at its previous value.
        if (isAdmobRedirection(contentType)) return@runSafely

        adType = when (contentType) {
            ContentType.VAST, ContentType.VAST_ENCODED -> AdContentType.VAST
            ContentType.MRAID_HTML,
            ContentType.MRAID_HTML_URL,
            ContentType.MRAID_HTML_VIDEO,
            ContentType.MRAID_HTML_ENCODED -> AdContentType.MRAID

            ContentType.JSON -> AdContentType.JSON
            ContentType.UNKNOWN,
            ContentType.ADMOB_AD_REDIRECTION,
            ContentType.ADMOB_AD_REDIRECTION_2 -> AdContentType.UNKNOWN
        }
    }

    private fun isAdmobRedirection(type: ContentType): Boolean {
        return type == ContentType.ADMOB_AD_REDIRECTION || type == ContentType.ADMOB_AD_REDIRECTION_2
    }

    private fun applyContent(obj: JSONObject): Unit? = runSafely {
        val content = obj.optString("content")
        // The adType chosen by parseContentType decides which one of decodedContent, markup or
        // jsonData gets filled; UNKNOWN fills none.
        when (adType) {
            AdContentType.VAST -> {
                decodeContent(content)
            }

            AdContentType.MRAID -> {
                parseMarkup(content)
            }

            AdContentType.JSON -> {
                parseJsonData(content)
            }

            else -> {}
        }
    }

    private fun parseJsonData(content: String) {
        try {
            jsonData = JSONObject(content)
            // Adds a landing_page built from appStoreId; if parsing throws, jsonData keeps
            // whatever it held before.
            jsonData?.put(
                "landing_page",
                AppUtils.getPlayStoreUrl(jsonData?.optString("appStoreId"))
            )
        } catch (e: Exception) {
            Logger2.logError(e)
        }
    }

    private fun decodeContent(content: String) {
        var result = content

        // Only VAST_ENCODED is Base64-decoded first, and a decode failure keeps the raw text.
        if (contentType == ContentType.VAST_ENCODED) {
            result = runCatching {
                String(
                    Base64.decode(result, Base64.DEFAULT),
                    StandardCharsets.UTF_8
                )
            }.getOrNull() ?: result
        }

        // Every VAST payload is then URL-decoded, so %3CVAST%3E becomes <VAST>; this also turns +
        // into a space, and on failure the previous text is kept.
        result =
            runCatching { URLDecoder.decode(result, "UTF-8") }.getOrNull() ?: result

        decodedContent = result

    }

    private fun parseMarkup(content: String) {
        markup = when (adFormat) {
            // Interstitial MRAID never gets markup. Other formats read the content as JSON,
            // URL-decode its markup field, and any failure leaves markup null.
            AdFormat.INTERSTITIAL -> null
            else -> runCatching {
                JSONObject(content).optString("markup")?.let { rawMarkup ->
                    URLDecoder.decode(rawMarkup, "UTF-8")
                }
            }.getOrNull()
        }
    }

    private fun applyAdType(obj: JSONObject): Unit? = runSafely {
        // A missing adType reads as "" and, like any value other than VIDEO or MRAID, becomes
        // NORMAL.
        when (obj.optString("adType", "")) {
            "VIDEO" -> {
                creativeType = CreativeType.VIDEO
            }

            "MRAID" -> {
                creativeType = CreativeType.HTML
            }

            else -> {
                creativeType = CreativeType.NORMAL
            }
        }
    }


}
