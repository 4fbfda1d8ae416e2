/*
 * Pulls creative metadata out of a bid response string that arrives through a weak reference.
 * parseAdView turns the string into JSON, decrypting it first when it is not plain JSON. It then
 * URL-decodes the "adMarkup" field and keeps the first bid of the first seatbid. From that bid it
 * reads the creative id and the content type, and parseVideoSource then sets the creative type and
 * the markup. The getters only return this stored state.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import com.ironsource.mediationsdk.utils.IronSourceAES
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.net.URLDecoder

class BidAdResponse(private val adFormat: AdFormat) :
    AdMetaDataExtractor<Any>() {

    private var creativeId: String? = null
    private var bidData: JSONObject? = null
    private var markup: String? = null
    private var creativeType: CreativeType = CreativeType.UNKNOWN
    private var formatType: AdContentType = AdContentType.JSON

    override fun release() {}

    override fun getAdType(): AdContentType = formatType

    override fun getData(): JSONObject? = bidData

    override fun getCreativeType(): CreativeType = creativeType

    /**
     * Before any parse, or after reset, this yields an empty string rather than null.
     */
    override fun getCreativeId(): String = creativeId ?: ""

    /**
     * Only interstitial and rewarded formats map to a JSON type; every other format gives null.
     */
    override fun getJsonType(): AdJsonType? = when (adFormat) {
        AdFormat.INTERSTITIAL -> AdJsonType.INTERSTITIAL_AD_JSON
        AdFormat.REWARDED -> AdJsonType.REWARDED_AD_JSON
        else -> null
    }

    fun getFallback(): Nothing? = null

    override fun getMarkup(): String? = markup

    fun getMarkupFor(toParse: Any?): String? = markup

    /**
     * creativeType and formatType keep their last values here, so the next parse can inherit them
     * if its bid lacks those fields.
     */
    override fun reset() {
        creativeId = null
        bidData = null
        markup = null
    }

    /**
     * A "videoformat_mp4" key marks the creative as VIDEO and leaves markup untouched. Otherwise
     * markup comes from "mraid", and an empty result falls back to "html". With no videoSource
     * object, creativeType is not changed.
     */
    private fun parseVideoSource() {
        bidData?.let { ref ->
            (ref.opt("videoSource") as JSONObject?)?.also { videoSource ->
                creativeType = if (videoSource.has("videoformat_mp4")) {
                    CreativeType.VIDEO
                } else {
                    markup = videoSource.optString("mraid")
                    if (markup.isNullOrEmpty()) {
                        markup = videoSource.optString("html")
                    }
                    CreativeType.HTML
                }
            }
        }
    }

    override fun parseAdView(adView: WeakReference<Any>) {

        // A non-empty id means this object was already parsed, so it skips the work until reset
        // clears the id.
        if (creativeId != null && creativeId!!.isNotEmpty()) {
            return
        }

        // Only String payloads are parsed; any other object leaves the state as it was.
        if (adView.get() is String) {

            AsyncBridge.runSafely {
                val rawAdObject = adView.get() as String
                // Data that isn't plain JSON arrives AES-encrypted
                val json = if (rawAdObject.startsWith("{")) {
                    rawAdObject
                } else {
                    IronSourceAES.decode(
                        "<IRONSOURCE_DECRYPTION_KEY>", rawAdObject
                    )
                }

                val parsedAd = JSONObject(json)

                (parsedAd.opt("adMarkup") as String?)?.apply {
                    // The markup is URL-encoded JSON, so "%7B%22seatbid%22..." becomes
                    // {"seatbid"...} before it is parsed.
                    val decodedMarkup = JSONObject(URLDecoder.decode(this, "utf-8"))
                    val seatBid = decodedMarkup.optJSONArray("seatbid")?.optJSONObject(0)
                    bidData = seatBid?.optJSONArray("bid")?.let {
                        it.getJSONObject(0)
                    }
                }
                // optString gives "" for a missing "crid", and the guard above treats "" as not
                // yet parsed.
                creativeId = bidData?.optString("crid")
                bidData?.optJSONObject("ext")?.apply {
                    this.optString("type")?.let {
                        // The match ignores case, so "mraid" gives MRAID. Any other value,
                        // including the "" that optString returns for a missing key, gives JSON.
                        formatType = if (it.equals("MRAID", true)) {
                            AdContentType.MRAID
                        } else {
                            AdContentType.JSON
                        }
                    }
                }

                parseVideoSource()
            }
        }
    }
}
