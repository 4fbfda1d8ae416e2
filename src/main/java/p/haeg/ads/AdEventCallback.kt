package p.haeg.ads

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.diagnostic.AHAdAnalyzedResult
import com.mibefen.sdk.engine.listeners.AHAnalyze
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdAnalyzedInfo
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import java.util.Collections
import java.util.WeakHashMap

/**
 * Tells the publisher's listener what the verification of an ad found: verified, blocked, only
 * reported, or not verified (and why). It keeps the ads it reported on, so that each is told once
 * per outcome until clear.
 */
class AdEventCallback {
    private val verified = newWeakSet()
    private val blocked = newWeakSet()

    /** True when the publisher's block rules name apps of its own (matches then carry the app). */
    fun isUserDefinedAppsDefined(): Boolean = false

    fun reportVerified(ad: Any?, adFormat: AdFormat, adSdk: AdSdk?, adUnitId: String?, listener: AHListener?) {
        if (ad != null && !verified.add(ad)) return
        (listener as? AHAnalyze)?.onAdAnalyzed(AdAnalyzedInfo(AHAdAnalyzedResult.CLEAN, adFormat, adSdk, adUnitId, null))
    }

    /**
     * A block (blockReasons not empty) goes to onAdBlocked, a match that only reports goes to
     * onAdIncident.
     */
    fun reportBlocked(
        ad: Any?,
        adFormat: AdFormat,
        adSdk: AdSdk?,
        creativeId: String?,
        adUnitId: String?,
        listener: AHListener?,
        blockReasons: Set<AdBlockReason>,
        reportReasons: Set<AdBlockReason>,
        userDefinedAppName: String?,
        userDefinedDomainName: String?,
    ) {
        val isBlock = blockReasons.isNotEmpty()
        if (isBlock && ad != null && !blocked.add(ad)) return
        val info = AdIncidentInfo(blockReasons.toTypedArray(), reportReasons.toTypedArray(), isBlock).apply {
            view = ad
            this.adFormat = adFormat
            adNetwork = adSdk
            this.creativeId = creativeId
            unitId = adUnitId
        }
        (listener as? AHAnalyze)?.onAdAnalyzed(
            AdAnalyzedInfo(if (isBlock) AHAdAnalyzedResult.BLOCKED else AHAdAnalyzedResult.CLEAN, adFormat, adSdk, adUnitId, creativeId)
        )
        if (isBlock) listener?.onAdBlocked(info) else listener?.onAdIncident(info)
    }

    /** An ad that is not verified (a network the engine doesn't support, a timeout...). */
    fun report(
        ad: Any?,
        adFormat: AdFormat,
        adSdk: AdSdk,
        adUnitId: String?,
        reason: DirectMediationAdNotVerifyReason,
        listener: AHListener?,
    ) {
        Logger2.log("ad not verified ($reason): $adSdk $adFormat $adUnitId")
        (listener as? AHAnalyze)?.onAdAnalyzed(AdAnalyzedInfo(AHAdAnalyzedResult.NOT_ANALYZED, adFormat, adSdk, adUnitId, null))
    }

    /** The mediator showed the ad: its outcome was told when it loaded, so nothing is left to tell. */
    fun onAdShown() {}

    fun clear() {
        verified.clear()
        blocked.clear()
    }

    private fun newWeakSet(): MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))
}
