package p.haeg.ads

import android.webkit.WebView
import kotlinx.coroutines.flow.MutableStateFlow
import java.lang.ref.WeakReference

/** Carries the WebView that an ad renders in, once a controller finds it; held weakly. */
class JsWrapperFlow {
    private val webViewFlow = MutableStateFlow<WeakReference<WebView>?>(null)

    fun setWebView(webView: WebView?) {
        webViewFlow.value = webView?.let { WeakReference(it) }
    }
}
