/*
 * Keeps the interstitial task from FormatFeature.create only when the ad network has a positive
 * validation delay in SdkConfig, and in that case sets the task's time limit.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope
import kotlin.math.max

internal class InterstitialFeature(
    eventBus: EventBus?,
    coroutineScope: CoroutineScope,
    mediation: AdSdk,
    adNetwork: AdSdk,
    classNameList: List<String>,
    function: (() -> Any)?,
) : FormatFeature(
    eventBus,
    coroutineScope,
    mediation,
    adNetwork,
    AdFormat.INTERSTITIAL,
    classNameList,
    function
) {
    override fun create(onDoneCallback: () -> Unit): FinishableTask? {
        val feature = super.create(onDoneCallback)
        if (feature != null) {
            val validationDelay =
                SdkConfig.instance.getValidationDelays()?.get(adNetwork)?.toLong() ?: 0L
            val delay = if (AhConfigHolder.abTestingConfig.isEnabled(AdFormat.INTERSTITIAL)) 0L else config.getDefaultTimeLimit()
            if (validationDelay > 0) {
                // Takes the larger of the delay and the default limit, where the default is 0
                // while A/B testing covers interstitials: a delay of 3 with a default of 5 gives
                // 5, and with testing on it gives 3.
                timeLimitSeconds = max(validationDelay, delay)
                if (timeLimitSeconds > 0)
                    return feature
            }
        }
        return null
    }
}
