package p.haeg.ads

import android.webkit.WebView
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Looks up the WebView that an ad renders in:
 * the search runs on the params' extractor dispatcher, and what it finds, null included, goes to
 * the params' JsWrapperFlow and callback on the callback dispatcher.
 */
object WebViewBridge {
    fun find(params: WebViewBridgeParams) {
        params.coroutineScope.launch(params.extractorDispatcher) {
            val webView = ObjectFactory.create(params.reflectionId, WebView::class.java, params.from.get(), params.index)
            withContext(params.callbackDispatcher) {
                params.jsWrapperFlow.setWebView(webView)
                params.callback?.invoke(webView)
            }
        }
    }
}
