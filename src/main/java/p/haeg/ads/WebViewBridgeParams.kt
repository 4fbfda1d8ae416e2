/*
 * Holds the inputs of one WebView bridge call as a plain value holder. The ad object is kept only
 * through a WeakReference, so these params don't keep it reachable.
 */
package p.haeg.ads

import android.webkit.WebView
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import java.lang.ref.WeakReference

class WebViewBridgeParams(
    val coroutineScope: CoroutineScope,
    val extractorDispatcher: CoroutineDispatcher,
    val callbackDispatcher: CoroutineDispatcher,
    val reflectionId: AdObjectType,
    val from: WeakReference<Any>,
    val index: Int,
    val jsWrapperFlow: JsWrapperFlow,
    val adNetworkClass: Class<*>,
    val functionName: String,
    val callback: ((WebView?) -> Unit)?
) {

    /**
     * This constructor wraps from in a WeakReference, runs both extraction and callback on
     * Dispatchers.Default, and leaves callback null unless one is given.
     */
    constructor(
        coroutineScope: CoroutineScope,
        reflectionId: AdObjectType,
        from: Any,
        index: Int,
        jsWrapperFlow: JsWrapperFlow,
        adNetworkClass: Class<*>,
        functionName: String,
        callback: ((WebView?) -> Unit)? = null
    ) : this(
        coroutineScope,
        Dispatchers.Default,
        Dispatchers.Default,
        reflectionId,
        WeakReference(from),
        index,
        jsWrapperFlow,
        adNetworkClass,
        functionName,
        callback
    )
}
