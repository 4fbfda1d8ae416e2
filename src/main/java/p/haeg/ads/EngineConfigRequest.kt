package p.haeg.ads

import net.jalvovia.HttpMethod
import org.json.JSONObject

/** The GET of one part of the engine's config: "https:" + the api url + the part's endpoint. */
class EngineConfigRequest(private val endpoint: String, callback: ConfigCallback<JSONObject>) :
    AdConfigRequest<JSONObject>(clazz = JSONObject::class.java, defaultCallback = callback) {

    override fun buildRequest(): HttpRequest<JSONObject> = HttpRequest(
        HttpMethod.GET,
        "https:" + AhConfigHolder.blockListProvider.getString("apiUrl", "//gw.adsafety.example/api/") + endpoint,
        createResponseListener()
    )
}
