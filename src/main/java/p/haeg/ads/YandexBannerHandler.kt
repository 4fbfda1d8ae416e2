/*
 * Extracts creative data from a Yandex BannerAdView. It first looks for structured native JSON
 * through the structure-data config and flattens it, then falls back to HTML through the HTML
 * config. Results stay cached until reset, so parseAdView returns early while data exists.
 * dataFormat records which kind was found and drives getData, getJsonType and getCreativeType.
 * parseNativeAd can itself switch the format to HTML when a media asset carries HTML.
 */
package p.haeg.ads

import android.util.Base64
import com.yandex.mobile.ads.banner.BannerAdView
import java.lang.ref.WeakReference
import org.json.JSONObject

class YandexBannerHandler(private val config: YandexBannerConfig?) : AdMetaDataExtractor<Any>() {


    private var cachedData: Any? = null

    private var htmlData: String? = null
    private var markup: String = ""

    private var dataFormat: CreativeType = CreativeType.UNKNOWN

    override fun parseAdView(adView: WeakReference<Any>) {
        if (cachedData != null) return

        // This check comes before the BannerAdView cast, so nothing is parsed when the Yandex SDK
        // is absent.
        if (!ClassUtils.isClassAvailable("com.yandex.mobile.ads.banner.BannerAdView")) return

        val bannerAdView = adView.get() as? BannerAdView ?: return

        config?.structureDataConfig()?.let { adData ->
            ObjectFactory.findString(
                AdObjectType.YANDEX_BANNER_STRUCTURE_DATA,
                bannerAdView,
                adData.key,
                adData.md.toInt()
            )?.let {
                dataFormat = CreativeType.NORMAL
                // A parse error resets dataFormat and leaves cachedData null, so the HTML lookup
                // below still runs.
                cachedData = try {
                    parseNativeAd(it)
                } catch (e: Exception) {
                    dataFormat = CreativeType.UNKNOWN
                    null
                }
            }
        }

        if (cachedData == null) {
            config?.htmlDataConfig()?.let { htmlAdData ->
                val result = ObjectFactory.findString(
                    AdObjectType.YANDEX_BANNER_DATA,
                    bannerAdView,
                    htmlAdData.key,
                    htmlAdData.md.toInt()
                )
                // Only a marker is stored here; the HTML itself is served from htmlData
                cachedData = if (result != null) {
                    dataFormat = CreativeType.HTML
                    htmlData = result
                    Unit
                } else {
                    null
                }
            }
        }

    }

    override fun getCreativeType(): CreativeType {
        return dataFormat
    }

    override fun getMarkup(): String {
        return markup
    }

    override fun getJsonType(): AdJsonType? {
        return if (dataFormat == CreativeType.NORMAL) {
            AdJsonType.NATIVE_BANNER_AD
        } else {
            null
        }
    }

    override fun reset() {
        cachedData = null
        htmlData = null
        dataFormat = CreativeType.UNKNOWN
    }

    override fun release() {

    }

    /**
     * When parseNativeAd found embedded HTML, cachedData holds partial JSON, but htmlData is
     * returned because dataFormat is HTML.
     */
    override fun getData(): Any? {
        return if (isHtmlData()) {
            htmlData
        } else {
            cachedData
        }
    }

    fun isHtmlData(): Boolean {
        return dataFormat == CreativeType.HTML
    }

    fun parseNativeAd(nativeAdAsString: String): JSONObject {
        val resultData = JSONObject()
        val nativeAd = JSONObject(nativeAdAsString)
        val nativeAdObject = nativeAd.optJSONObject("native")
        val ads = nativeAdObject?.optJSONArray("ads")
        // This throws if native or ads is missing, if the list is empty, or if its first item
        // isn't an object. parseAdView catches the error.
        val main = ads?.get(0) as JSONObject
        main.optJSONArray("assets")?.let { assets ->
            for (i in 0 until assets.length()) {
                val asset = assets.optJSONObject(i) ?: continue
                val key = asset.optString("name")

                // Only title, body and media assets are kept, and body is stored as description. A
                // missing string value throws, which aborts the parse.
                when (key) {
                    "title" -> {
                        resultData.put(
                            "title",
                            asset.getString("value")
                        )
                    }
                    "body" -> {
                        resultData.put(
                            "description",
                            asset.getString("value")
                        )
                    }
                    "media" -> {
                        val media = asset.optJSONObject("value") ?: continue
                        // A nested media object is treated as HTML. If extractHtml accepts it,
                        // parsing stops before the link is read.
                        if (media.has("media")) {
                            htmlData = extractHtml(media)
                            if (htmlData != null) {
                                dataFormat = CreativeType.HTML
                                return resultData
                            }
                        } else {
                            // Putting a null value removes the key, so an absent w or h is left
                            // out.
                            media.optJSONObject("image")?.let { image ->
                                resultData.put("image", image.optString("url"))
                                resultData.put("imageW", image.opt("w"))
                                resultData.put("imageH", image.opt("h"))
                            }
                        }
                    }
                }
            }
        }

        val link = main.optJSONObject("link")
        // A null link leaves landing_page out, while a link without a url gives an empty string.
        resultData.put("landing_page", link?.optString("url"))

        return resultData
    }

    fun extractHtml(media: JSONObject): String? {
        val html5 = config?.htmlDataConfig() ?: return null
        return media.optJSONObject("media")?.optString("html")?.let { html ->
            when {
                // HTML containing the config key is used as is. Otherwise it is decoded as Base64
                // and kept only if the decoded text contains the key, and invalid Base64 gives
                // null.
                html.contains(html5.key) -> html
                else -> try {
                    String(Base64.decode(html, Base64.DEFAULT), Charsets.UTF_8)
                } catch (e: IllegalArgumentException) {
                    null
                }?.let {
                    if (it.contains(html5.key)) it else null
                }
            }
        }
    }

}
