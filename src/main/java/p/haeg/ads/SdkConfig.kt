package p.haeg.ads

import org.json.JSONObject

/** The engine's own settings; init is done once the first sync has run. */
class SdkConfig : AhService {
    @Volatile
    private var configuration: JSONObject? = null

    @Volatile
    private var initDone = false

    fun update(json: JSONObject?) {
        configuration = json
    }

    override suspend fun sync(ahCallback: AhCallback) {
        initDone = true
    }

    fun isInitDone(): Boolean = initDone

    companion object {
        @JvmStatic
        val instance = SdkConfig()
    }
}
