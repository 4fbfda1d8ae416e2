package p.haeg.ads

import java.net.URLEncoder
import org.json.JSONObject

/** Form-encodes what the engine posts (its Kotlin callers name it ContentEncoder). */
object BodyEncoder {
    @JvmStatic
    fun encode(body: JSONObject?): String? = body?.let { encode(it.toString()) }

    @JvmStatic
    fun encode(content: String): String = URLEncoder.encode(content, "UTF-8")
}

typealias ContentEncoder = BodyEncoder
