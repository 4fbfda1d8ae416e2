package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * The Fyber rewarded ad spot in a mediated ad, and what is read of it: the spot's response (the
 * JSON holding the creative id) found in the ad, its markup, and whether that is a VAST video (an
 * active spot) rather than MRAID. The ad it was set to is the content where the ad's web view is
 * sought.
 */
class FyberRewardedController(
    private val config: FyberRewardedConfig?,
    private val mediatorSdk: AdSdk,
    private val adFormat: AdFormat,
    private val spotId: String?,
    private val refs: FyberRewardedConfig,
) : JsonMetaDataExtractor(MediationAdFactory.CREATIVE_ID) {
    private var adContent: WeakReference<Any>? = null
    private var vastTag: String? = null

    fun setView(view: WeakReference<Any>) = parseAdView(view)

    override fun parseAdView(adView: WeakReference<Any>) {
        adContent = adView
        vastTag = ObjectFactory.findString(refs.vastTagKey, adView.get(), "<VAST", depth())
        super.parseAdView(adView)
    }

    override fun readJson(ad: Any): JSONObject? = try {
        ObjectFactory.findString(refs.responseKey, ad, "\"${MediationAdFactory.CREATIVE_ID}\"", depth())?.let { JSONObject(it) }
    } catch (e: JSONException) {
        null
    }

    private fun depth(): Int? = config?.getDataConfig()?.getActualMd(mediatorSdk, adFormat)?.takeIf { it > 0 }

    fun getAdContent(): Any? = adContent?.get()

    fun isActive(): Boolean = vastTag != null

    override fun getMarkup(): String? = vastTag

    override fun getAdType(): AdContentType = if (isActive()) AdContentType.VAST else AdContentType.MRAID

    override fun getPlacementId(): String? = spotId

    override fun release() {
        super.release()
        adContent = null
        vastTag = null
    }
}
