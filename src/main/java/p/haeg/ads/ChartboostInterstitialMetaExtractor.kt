package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Reads a Chartboost ad's JSON from its ad object, where the Chartboost config of its format (an
 * AdDataConfig) says: its creative id ("creative_id") and its spot ("location").
 */
open class ChartboostInterstitialMetaExtractor(private val adFormat: AdFormat = AdFormat.INTERSTITIAL) :
    JsonMetaDataExtractor("creative_id") {

    override fun readJson(ad: Any): JSONObject? {
        val config = ConfigManager.getInstance().getConfig(AdSdk.CHARTBOOST, adFormat) as? AdDataConfig ?: return null
        return AdMetadataParser.parse(null, ad, config.me, config.keys, config.getActualMd(AdSdk.CHARTBOOST, adFormat))
    }

    /**
     * ChartboostAdWrapper hands over the activity in front as the ad loads (the app's own, then) as
     * well as the ad: one that holds no Chartboost JSON leaves the JSON already read from the ad.
     */
    override fun parseAdView(adView: WeakReference<Any>) {
        if (adView.get()?.let { readJson(it) } != null) super.parseAdView(adView)
    }

    fun getSpotId(): String? = getData()?.optString("location")?.takeIf { it.isNotEmpty() }
}
