package p.haeg.ads

/** How a request of the engine ended. */
enum class AbnormalAdResult {
    SUCCESS,
    FAILURE,
    FAILURE_AND_STOP
}

/** Told the result of a request, its raw answer and the answer parsed. */
fun interface ConfigCallback<T> {
    fun onResult(result: AbnormalAdResult, response: String?, parsedObject: T?)
}
