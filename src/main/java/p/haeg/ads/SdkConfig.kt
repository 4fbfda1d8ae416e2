package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import org.json.JSONObject

/** The engine's own settings, from its server's v1/config; init is done once the first sync has run. */
class SdkConfig : AhService {
    @Volatile
    private var configuration: JSONObject? = null

    @Volatile
    private var initDone = false

    fun update(json: JSONObject?) {
        configuration = json
        ConfigManager.getInstance().update(json?.optJSONObject("networks"))
    }

    override suspend fun sync(ahCallback: AhCallback) {
        fetchConfig("v1/config", "SdkConfig", ::update)
        initDone = true
    }

    override fun getValue(key: String): Any? = configuration?.opt(key)

    fun isInitDone(): Boolean = initDone

    /** The app-wide bus: foreground activity changes and the like. */
    val eventBus = EventBus(ScopeProvider.scope)

    /** Told when a rewarded ad's activity or dialog shows, when the publisher set one. */
    @Volatile
    var rewardedAdDisplayListener: RewardedAdDisplayListener? = null

    /** A format and network pair is allowed unless "disabled" lists the network under the format's name. */
    fun isAllowed(adFormat: AdFormat, adSdk: AdSdk): Boolean {
        val disabled = configuration?.optJSONObject("disabled")?.optJSONArray(adFormat.name) ?: return true
        return (0 until disabled.length()).none { AdSdk.valueFrom(disabled.optString(it)) == adSdk }
    }

    /** Seconds that a network's interstitial needs before it may be closed, by network name. */
    fun getValidationDelays(): Map<AdSdk, Int>? = secondsByNetwork("validation_delays")

    /** Seconds that a network's rewarded ad may stay on screen, by network name. */
    fun getAdNetworkTimeLimits(): Map<AdSdk, Int>? = secondsByNetwork("time_limits")

    /** The time after which the engine force-closes a network's interstitial (its validation delay). */
    val interstitialForceCloseTimes: Map<AdSdk, Int>? get() = getValidationDelays()

    /** The time after which the engine force-closes a network's other full-screen ads (its time limit). */
    val defaultForceCloseTimes: Map<AdSdk, Int>? get() = getAdNetworkTimeLimits()

    /** How an ad's AudioTrack is looked for: search depth (negative: not at all), first delay, timeout (s), backoff interval. */
    fun getAudioTrackMD(): Int = configuration?.optInt("audio_track_md", 5) ?: 5
    fun getAudioTrackInitialDelay(): Long = configuration?.optLong("audio_track_initial_delay", 0L) ?: 0L
    fun getAudioTrackTimeout(): Long = configuration?.optLong("audio_track_timeout", 5L) ?: 5L
    fun getAudioTrackDelayMultiplayer(): Int = configuration?.optInt("audio_track_delay_multiplier", 3) ?: 3
    fun getDeepSearch(): Boolean = configuration?.optBoolean("deep_search", false) ?: false

    /** The loaded config, null before the first sync. */
    fun getConfiguration(): JSONObject? = configuration

    /** The networks this session may verify ("allowed_networks"); null when the config names none. */
    fun getAllowedSdks(): List<AdSdk>? = configuration?.optJSONArray("allowed_networks")?.let { names ->
        List(names.length()) { AdSdk.valueFrom(names.optString(it)) }
    }

    /** The ad units each network serves, by format: "ad_units": {"ADMOB": {"BANNER": ["u1"]}}. */
    fun getAdUnitNetworks(): Map<AdSdk, Map<AdFormat, List<String>>>? {
        val json = configuration?.optJSONObject("ad_units") ?: return null
        return json.keys().asSequence().associate { network ->
            val formats = json.optJSONObject(network) ?: JSONObject()
            AdSdk.valueFrom(network) to formats.keys().asSequence()
                .mapNotNull { name -> AdFormat.entries.firstOrNull { it.name == name }?.let { it to name } }
                .associate { (format, name) ->
                    val units = formats.optJSONArray(name)
                    format to List(units?.length() ?: 0) { units!!.optString(it) }
                }
        }
    }

    /** Whether the config reports that the app added its ads to the engine wrongly ("integration_error"). */
    fun hasIntegrationError(): Boolean = configuration?.optBoolean("integration_error", false) ?: false

    private fun secondsByNetwork(key: String): Map<AdSdk, Int>? {
        val json = configuration?.optJSONObject(key) ?: return null
        return json.keys().asSequence().associate { AdSdk.valueFrom(it) to json.optInt(it) }
    }

    companion object {
        @JvmStatic
        val instance = SdkConfig()
    }
}
