package p.haeg.ads

/** Told how one HTTP call of the engine ended (its Kotlin callers name it ResponseListener). */
interface HttpCallback<T> {
    fun onSuccess(rawResponse: String, url: String, parsedObject: T?)

    fun onFailure(errorMessage: String?, code: Int, details: String?)
}

typealias ResponseListener<T> = HttpCallback<T>
