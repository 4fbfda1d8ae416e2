package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

/** The parameters of one ad impression that the engine hands to its features. */
class AdInfo2(private val mediationSdk: AdSdk?, private val adNetworkSdk: AdSdk?) {
    private val impressionUuid: UUID = UUID.randomUUID()
    private var adFormat: AdFormat? = null
    var creativeId: String? = null
    var revenueData: JSONObject? = null
    var tag: String? = null
    var html: String? = null
    var content: Any? = null
    var videoUrl: String? = null

    /** The ad's JSON as the network gave it, which the enrichers fill in. */
    var adJson: JSONObject? = null

    fun getImpressionUuid(): UUID = impressionUuid

    fun getAdFormat(): AdFormat? = adFormat

    fun setAdFormat(adFormat: AdFormat?) {
        this.adFormat = adFormat
    }

    fun getMediationSdk(): AdSdk = mediationSdk ?: AdSdk.NONE

    fun getAdNetworkSdk(): AdSdk = adNetworkSdk ?: AdSdk.NONE

    /**
     * The fields every event of the engine carries: session, impression, networks, format,
     * creative and time; with the flags also the country, the placement tag and a running count
     * of events; data goes under "data", tagged with its format.
     */
    fun getBaseNewEventsData(
        includeGeo: Boolean,
        includePlacements: Boolean,
        includeCounter: Boolean,
        format: String,
        data: JSONObject?,
    ): JSONObject = JSONObject()
        .put("session", GlobalParams.sessionUuid.toString())
        .put("impression", impressionUuid.toString())
        .put("mediation", getMediationSdk().getId())
        .put("adNetwork", getAdNetworkSdk().getId())
        .put("adFormat", adFormat?.getId() ?: -1)
        .put("creativeId", creativeId)
        .put("videoUrl", videoUrl)
        .put("ts", System.currentTimeMillis())
        .apply {
            if (includeGeo) put("country", Locale.getDefault().country)
            if (includePlacements) put("placement", tag)
            if (includeCounter) put("counter", eventCounter.incrementAndGet())
            if (data != null) put("format", format).put("data", data)
        }

    companion object {
        private val eventCounter = AtomicLong()
    }
}
