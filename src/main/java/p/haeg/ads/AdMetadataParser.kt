package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Finds an ad's own JSON inside its network's ad object: the
 * first JSONObject, or string that parses as one, that holds the key me (or, with no me, every key
 * of keys), searched md levels below the ad object. refId names what is sought.
 */
object AdMetadataParser {
    @JvmStatic
    fun parse(refId: AdObjectType?, adObject: Any?, me: String?, keys: List<String>?, md: Int): JSONObject? {
        var found: JSONObject? = null
        ObjectFactory.find(adObject, md) { candidate ->
            val json = when (candidate) {
                is JSONObject -> candidate
                is String -> if (candidate.trimStart().startsWith("{")) runCatching { JSONObject(candidate) }.getOrNull() else null
                else -> null
            }
            val matches = json != null &&
                if (!me.isNullOrEmpty()) json.has(me) else !keys.isNullOrEmpty() && keys.all { json.has(it) }
            if (matches) found = json
            matches
        }
        return found
    }
}

/**
 * Where a value sits in its network's ad object: md, the levels to search below the ad object; for
 * the ad's JSON, the key me that marks it (or the keys it holds); for a value in the ad's text, the
 * key that the text holds and reg, the pattern of the value.
 */
data class AdDataConfig(
    val me: String = "",
    val keys: List<String> = emptyList(),
    val md: Int = 0,
    val key: String = "",
    val reg: String = "",
) {
    /** The levels to search for an ad of that network, mediated by adSdk in that format. */
    fun getActualMd(adSdk: AdSdk?, adFormat: AdFormat?): Int = md
}

/** The section name of a network's per-format config JSON as an AdDataConfig, or the default. */
internal fun JSONObject?.dataConfig(name: String, default: AdDataConfig = AdDataConfig()): AdDataConfig =
    this?.optJSONObject(name)?.let { Gson().fromJson(it.toString(), AdDataConfig::class.java) } ?: default
