package p.haeg.ads

import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import net.jalvovia.HttpMethod
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * One request of the engine to its server, sent over OkHttp on the calling thread (the engine
 * sends from its IO coroutines). The system property mibefen.server ("http://127.0.0.1:8089")
 * takes the place of the scheme and host of every URL, so that a run points the engine elsewhere.
 */
abstract class BaseRequest<T>(
    val requestSettings: RequestSettings,
    private val clazz: Class<T>?,
    @JvmField protected var callback: ConfigCallback<T>?,
) {
    /** Retries of the current send: a request that may retry is tried again up to MAX_RETRIES times. */
    var retryCount = 0
        private set

    val logTag: String get() = javaClass.simpleName

    abstract fun buildRequest(): HttpRequest<T>

    open fun shouldCache(): Boolean = requestSettings.shouldCache

    open fun getResponseClass(): Class<T>? = clazz

    /** Hands the results of the next sends to this callback. */
    open fun setResultCallback(callback: ConfigCallback<T>?) {
        this.callback = callback
    }

    /** Sends the request and tells its HttpCallback, before it returns. */
    fun send() {
        val request = buildRequest()
        val cacheKey = "request_cache_${request.path}"
        retryCount = 0
        while (true) {
            val (code, raw) = try {
                call(request)
            } catch (e: Exception) {
                -1 to e.toString()
            }
            if (code in 200..299) {
                if (shouldCache()) Analytics.getInstance().putString(cacheKey, raw)
                request.callback?.onSuccess(raw, request.path, parse(raw))
                return
            }
            if (request.canRetry() && retryCount < MAX_RETRIES) {
                retryCount++
                continue
            }
            val cached = if (shouldCache()) Analytics.getInstance().getString(cacheKey, null) else null
            if (cached != null) request.callback?.onSuccess(cached, request.path, parse(cached))
            else request.callback?.onFailure(raw, code, null)
            return
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun parse(raw: String): T? = try {
        when (val type = getResponseClass()) {
            null -> null
            JSONObject::class.java -> JSONObject(raw) as T
            String::class.java -> raw as T
            else -> Gson().fromJson(raw, type)
        }
    } catch (e: Exception) {
        Logger2.log(e)
        null
    }

    private fun call(request: HttpRequest<T>): Pair<Int, String> {
        val builder = Request.Builder().url(pointAtServer(request.path))
        request.headers?.forEach { (name, value) -> builder.header(name, value) }
        if (request.method == HttpMethod.POST) {
            var bytes = request.bodyBytes.orEmpty().toByteArray()
            if (request.headers?.get("Content-Encoding") == "gzip") {
                bytes = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(bytes) } }.toByteArray()
            }
            builder.post(bytes.toRequestBody(request.headers?.get("Content-type")?.toMediaTypeOrNull()))
        }
        client.newCall(builder.build()).execute().use { return it.code to it.body?.string().orEmpty() }
    }

    companion object {
        const val MAX_RETRIES = 1
        private val client = OkHttpClient()

        private fun pointAtServer(url: String): String {
            val server = System.getProperty("mibefen.server") ?: return url
            val parsed = url.toHttpUrl()
            return server.trimEnd('/') + parsed.encodedPath + (parsed.encodedQuery?.let { "?$it" } ?: "")
        }
    }
}
