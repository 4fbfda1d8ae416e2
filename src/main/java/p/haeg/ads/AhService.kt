package p.haeg.ads

/** A part of the engine's configuration that the sync loop refreshes. */
interface AhService {
    fun isEnabled(): Boolean = true

    suspend fun sync(ahCallback: AhCallback)

    fun cancel() {}

    /** How often to sync again; 0 leaves it to the other services. */
    fun periodMillis(): Long = 0L

    fun reset() {}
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
}
