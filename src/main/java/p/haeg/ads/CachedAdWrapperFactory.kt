package p.haeg.ads

import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdStateResult

/**
 * Builds the wrapper for an ad whose network and creative the mediator reported: it is checked
 * against the block rules once, when built.
 */
class CachedAdWrapperFactory {
    fun create(adNetworkParams: AdNetworkParams): CachedAdWrapper = RuleCheckedAd(adNetworkParams)

    private class RuleCheckedAd(adNetworkParams: AdNetworkParams) : CachedAdWrapper {
        private val adResult = AdResult(AdStateResult.UNKNOWN)

        init {
            val extra = adNetworkParams.mediatorExtraData
            val reason = AhConfigHolder.blockListConfig.match(extra.adNetworkSdk, extra.creativeId)
            if (reason == null) {
                adResult.changeAdStateIfNeeded(AdStateResult.VERIFIED)
            } else {
                adResult.changeAdStateIfNeeded(AdStateResult.BLOCKED)
                adResult.blockReasons.add(reason)
                adNetworkParams.eventBus.post(AdEventType.ON_AD_BLOCKED, arrayOf(reason))
            }
        }

        override fun getAdResult(): AdResult = adResult

        override fun release() {
            adResult.releaseResources()
        }
    }
}
