package p.haeg.ads

import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * Detects whether a wrapped ad breaks a block rule: start runs an AdVerificationSession over the
 * wrapper (its data mapped by MediationAdFactory) and keeps the session's result.
 */
class AdDetector(
    private val adFormat: AdFormat,
    private var adNetworkParams: AdNetworkParams?,
    private var eventBus: EventBus?,
    private val shouldDetect: Boolean,
) {
    @Volatile
    private var result = AdResult(AdStateResult.UNKNOWN)
    private var paused = false

    fun getResult(): AdResult = result

    /** Nothing is checked when detection is off, after release, or while paused. */
    fun start(adUnit: String, adapter: AdEvents?, adType: AdJsonType?, dataEnricher: DataEnricher?) {
        val params = adNetworkParams
        val bus = eventBus
        if (!shouldDetect || paused || adapter == null || params == null || bus == null) return
        Logger2.log("verifying $adFormat ad of unit $adUnit (${adType ?: adapter.getAdJsonType()})")
        // The session releases what it is given when it ends: it gets the wrapper and the params
        // through stand-ins of its own, as the controller keeps using both.
        val sessionParams = AdNetworkParams(params.mediatorExtraData, bus).also {
            it.adObject = params.adObject
            it.enrichmentData = params.enrichmentData
        }
        result = AdVerificationSession<Any>(
            AdHandlerBundle(MediationAdFactory(), object : AdEvents by adapter {
                override fun release() {}
            }),
            sessionParams,
            dataEnricher,
            bus,
            params.listener,
            params.eventHandler,
        ).runVerification() ?: AdResult(AdStateResult.UNKNOWN)
    }

    fun pause() {
        paused = true
    }

    fun release() {
        adNetworkParams = null
        eventBus = null
    }
}
