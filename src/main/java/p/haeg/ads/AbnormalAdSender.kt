package p.haeg.ads

/**
 * Sends the engine's reports (abnormal ads, UAN events, a muted ad's report) on the calling
 * thread; the callback, when given, hears how the post ended before send returns.
 */
object AbnormalAdSender {
    fun <T> send(request: BaseRequest<T>, callback: ConfigCallback<T>? = null) {
        callback?.let { request.setResultCallback(it) }
        request.send()
    }
}
