package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * Decides what is done with a controller's ad once its detector has checked it: a blocked ad is
 * blocked at once (shouldBlock) or when it is displayed (activate), and the controller is told
 * through its callbacks; a verified ad has its type reported.
 */
class BlockingHandler(
    private var callbacks: AdCallbacks?,
    private val adFormat: AdFormat,
    private val mediation: AdSdk,
    private val bidResponse: Any?,
    private val blockedTriggers: String?,
    private val shouldBlock: Boolean,
) {
    private var result = AdResult(AdStateResult.UNKNOWN)
    private var adapter: AdEvents? = null
    private var webViewRef = WeakReference<WebView>(null)
    private var stopped = false

    fun getResult(): AdResult = result

    /** The web view that shows the ad, as the network file finds it. */
    fun onWebViewFound(webView: WebView?) {
        webViewRef = WeakReference(webView)
    }

    /** Takes the detector's verdict on the ad. */
    fun attach(adapter: AdEvents?, detector: AdDetector?) {
        this.adapter = adapter
        result = detector?.getResult() ?: AdResult(AdStateResult.UNKNOWN)
        when {
            result.adStateResult != AdStateResult.BLOCKED -> callbacks?.onAdTypeExtracted()
            shouldBlock -> block()
            else -> callbacks?.reportBlockedAd(webViewRef, reasons(), emptySet(), blockedTriggers, adType())
        }
    }

    /** The ad is displayed: a blocked one that waited for this is blocked now. */
    fun activate() {
        if (!stopped && !shouldBlock && result.adStateResult == AdStateResult.BLOCKED) block()
    }

    /** True when the ad's creative id is one of the ids given. */
    fun matches(creativeIds: Set<String>): Boolean = adapter?.getCreativeId() in creativeIds

    fun onTimeout(timeoutMs: Long?) {
        Logger2.log("$mediation $adFormat ad on screen past its limit ($timeoutMs ms)")
        result.changeAdStateIfNeeded(AdStateResult.BLOCKED)
        result.blockReasons.add(AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD)
    }

    fun stop() {
        stopped = true
    }

    fun release() {
        stop()
        callbacks?.onAdReleased()
        callbacks = null
        adapter = null
    }

    private fun block() {
        if (callbacks?.isBlocked() == true) return
        callbacks?.onAdBlocked(webViewRef, reasons(), blockedTriggers, adType())
    }

    private fun reasons(): Set<AdBlockReason> = result.blockReasons.filterNotNull().toSet()

    private fun adType(): String? = adapter?.getCreativeType()?.name
}
