package p.haeg.ads

import android.webkit.WebView
import com.mibefen.sdk.engine.AdBlockReason
import java.lang.ref.WeakReference

/** What a BlockingHandler tells its controller: the ad's type is known, it is blocked, or only reported. */
@JvmSuppressWildcards
interface AdCallbacks {
    fun isBlocked(): Boolean

    fun onAdReleased()

    fun onAdTypeExtracted()

    fun onAdBlocked(
        webViewRef: WeakReference<WebView>,
        blockReasons: Set<AdBlockReason>,
        blockedTriggers: String?,
        adTypeFromApp: String?,
    )

    fun reportBlockedAd(
        webViewRef: WeakReference<WebView>,
        blockReasons: Set<AdBlockReason>,
        blockedReasonsPastRev: Set<AdBlockReason>,
        blockedTriggers: String?,
        adTypeFromApp: String?,
    )

    fun isBlockReported(): Boolean
}
