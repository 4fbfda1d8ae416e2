package p.haeg.ads

import net.jalvovia.HttpMethod
import org.json.JSONObject

/** A post of the engine's events: its parameters to its endpoint; the callback hears SUCCESS or FAILURE. */
abstract class BaseEventsReporter<T> : BaseRequest<T>(RequestSettings(false), null, null) {
    abstract fun buildReportParams(): JSONObject

    abstract fun getEndpointUrl(): String

    override fun buildRequest(): HttpRequest<T> =
        HttpRequest(HttpMethod.POST, getEndpointUrl(), buildReportParams(), object : HttpCallback<T> {
            override fun onSuccess(rawResponse: String, url: String, parsedObject: T?) {
                callback?.onResult(AbnormalAdResult.SUCCESS, rawResponse, parsedObject)
            }

            override fun onFailure(errorMessage: String?, code: Int, details: String?) {
                callback?.onResult(AbnormalAdResult.FAILURE, errorMessage, null)
            }
        })
}
