package p.haeg.ads

import org.json.JSONObject

/** A part of the engine's configuration that the sync loop refreshes. */
interface AhService {
    fun isEnabled(): Boolean = true

    suspend fun sync(ahCallback: AhCallback)

    fun cancel() {}

    /** How often to sync again; 0 leaves it to the other services. */
    fun periodMillis(): Long = 0L

    fun reset() {}

    /** A value of this part's config as the server gave it, or null. */
    fun getValue(key: String): Any? = null
}

fun interface AhCallback {
    fun onResult(result: SyncResult)
}

enum class SyncResult {
    SUCCESS,
    SUCCESS_PERIODIC,
    FAILURE_AND_STOP
}

class ConfigProvider(private val config: AhService) {
    fun getConfig(): AhService = config

    fun getValue(key: String): Any? = config.getValue(key)

    fun getString(key: String, defaultValue: String): String = getValue(key) as? String ?: defaultValue
}

/**
 * Fetches one part of the engine's config from its server through an AdConfigRequest and hands
 * the answer to update; a failure marks the sync failed and is logged as CONFIG_FAILED.
 */
fun fetchConfig(endpoint: String, name: String, update: (JSONObject) -> Unit) {
    lateinit var request: EngineConfigRequest
    request = EngineConfigRequest(endpoint) { result, _, json ->
        if (result == AbnormalAdResult.SUCCESS && json != null) {
            update(json)
            Analytics.getInstance().putBoolean("${name}_exists", true)
        } else {
            syncResult = SyncResult.FAILURE_AND_STOP
            request.logConfigFailure(name, "${name}_exists", -1, null)
        }
    }
    request.send()
}
