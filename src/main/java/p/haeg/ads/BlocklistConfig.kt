package p.haeg.ads

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import org.json.JSONObject

/**
 * The block rules: creative ids and networks whose ads are blocked, from the engine's server's
 * v1/blocklist (update() also takes them directly).
 */
class BlocklistConfig : AhService {
    private val blockedCreativeIds = mutableSetOf<String>()
    private val blockedNetworks = mutableSetOf<AdSdk>()
    private var defaultTimeLimit = 0L
    private var apiDelaySeconds = 0L

    private var json: JSONObject? = null

    override suspend fun sync(ahCallback: AhCallback) {
        fetchConfig("v1/blocklist", "BlockList", ::update)
    }

    override fun getValue(key: String): Any? = json?.opt(key)

    /** Replaces the rules with {"creative_ids": [...], "networks": [...]}; null clears them. */
    @Synchronized
    fun update(json: JSONObject?) {
        blockedCreativeIds.clear()
        blockedNetworks.clear()
        this.json = json
        defaultTimeLimit = json?.optLong("default_time_limit") ?: 0L
        apiDelaySeconds = json?.optLong("api_delay_seconds") ?: 0L
        json?.optJSONArray("creative_ids")?.let { ids ->
            for (i in 0 until ids.length()) blockedCreativeIds.add(ids.getString(i))
        }
        json?.optJSONArray("networks")?.let { names ->
            for (i in 0 until names.length()) {
                AdSdk.valueFrom(names.getString(i)).takeIf { it != AdSdk.NONE }?.let { blockedNetworks.add(it) }
            }
        }
    }

    /** Factors that turn the configured force-close times into seconds. */
    val interstitialTimeFactor: Double get() = json?.optDouble("interstitial_time_factor", 1.0) ?: 1.0
    val defaultTimeFactor: Double get() = json?.optDouble("default_time_factor", 1.0) ?: 1.0

    /** How many abnormal records of one creative are stored before the reset interval must pass. */
    fun getAbnormalAdsLimit(): Int = json?.optInt("abnormal_ads_limit", 10) ?: 10

    /** Seconds a full-screen ad may stay on screen before it is closed; 0 sets no limit. */
    fun getDefaultTimeLimit(): Long = defaultTimeLimit

    /** Seconds the publisher's API asks a rewarded ad to stay on screen at least. */
    fun getApiDelaySeconds(): Long = apiDelaySeconds

    /** The reason the ad is blocked, or null when no rule matches. */
    @Synchronized
    fun match(adNetwork: AdSdk?, creativeId: String?): AdBlockReason? =
        if (adNetwork in blockedNetworks || creativeId in blockedCreativeIds) AdBlockReason.BLOCKED_BY_RULE else null
}
