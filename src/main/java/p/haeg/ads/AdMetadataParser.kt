package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Finds an ad's own JSON inside its network's ad object (callers also named it AdDataParser): the
 * first JSONObject, or string that parses as one, that holds the key me (or, with no me, every key
 * of keys), searched md levels below the ad object. refId names what is sought.
 */
object AdMetadataParser {
    @JvmStatic
    fun parse(refId: AdObjectType?, adObject: Any?, me: String?, keys: List<String>?, md: Int): JSONObject? {
        var found: JSONObject? = null
        TmpFind.find(adObject, md) { candidate ->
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

// TEMP until i13's ObjectFactory.find lands
internal object TmpFind {
    fun find(from: Any?, maxDepth: Int, matches: (Any) -> Boolean): Any? {
        val seen = java.util.Collections.newSetFromMap(java.util.IdentityHashMap<Any, Boolean>())
        var level: List<Any> = listOfNotNull(from)
        for (depth in 0..maxDepth) {
            val next = mutableListOf<Any>()
            for (obj in level) {
                if (!seen.add(obj)) continue
                if (matches(obj)) return obj
                if (depth < maxDepth && obj !is String && !obj.javaClass.name.startsWith("java.")) {
                    var t: Class<*>? = obj.javaClass
                    while (t != null && !t.name.startsWith("java.") && !t.name.startsWith("android.")) {
                        for (f in t.declaredFields) {
                            if (java.lang.reflect.Modifier.isStatic(f.modifiers) || f.type.isPrimitive) continue
                            runCatching { f.isAccessible = true; f.get(obj) }.getOrNull()?.let { next += it }
                        }
                        t = t.superclass
                    }
                }
            }
            level = next
        }
        return null
    }
}
