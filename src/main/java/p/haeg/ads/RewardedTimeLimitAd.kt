/*
 * Handles rewarded ads for the time-limit feature. It forwards activity or dialog displays to the
 * SDK's rewarded display listener on the main thread. On creation it computes a time limit from
 * the per-network limits and the API delay, and keeps the task only if a display listener is
 * registered or the limit is positive.
 */
package p.haeg.ads

import android.app.Activity
import android.app.Dialog
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.max

class RewardedTimeLimitAd(
    eventBus: EventBus?,
    coroutineScope: CoroutineScope,
    mediation: AdSdk,
    adNetwork: AdSdk,
    classNameList: List<String>,
    private val adUnitId: String?,
    onAttach: (() -> Any)?
) : FormatFeature(eventBus, coroutineScope, mediation, adNetwork, AdFormat.REWARDED, classNameList, onAttach) {

    override fun onAdDisplayActivity(activity: Activity?) {
        super.onAdDisplayActivity(activity)
        activity?.let {
            // The listener is read inside the coroutine, so the one registered when it runs gets
            // the call; a null adUnitId is sent as "".
            coroutineScope.launch(Dispatchers.Main) {
                SdkConfig.instance.rewardedAdDisplayListener?.onRewardedAdDisplayedByActivity(it, adNetwork, adUnitId ?: "")
            }
        }
    }

    override fun onAdDisplayDialog(dialog: Dialog?) {
        super.onAdDisplayDialog(dialog)
        dialog?.let {
            coroutineScope.launch(Dispatchers.Main) {
                SdkConfig.instance.rewardedAdDisplayListener?.onRewardedAdDisplayedByDialog(it, adNetwork, adUnitId ?: "")
            }
        }
    }

    override fun create(onDoneCallback: () -> Unit): FinishableTask? {
        val super1 = super.create(onDoneCallback)
        super1?.let {
            // A network with no configured limit gets 0, which turns the timer off below; the
            // feature then stays only for a display listener.
            val timerLimitSeconds = SdkConfig.instance.getAdNetworkTimeLimits()?.get(adNetwork)?.toLong() ?: 0L
            // When A/B testing is enabled for rewarded ads, the API delay is ignored.
            val apiDelaySeconds =
                if (AhConfigHolder.abTestingConfig.isEnabled(AdFormat.REWARDED)) 0L else config.getApiDelaySeconds()
            // Example: a 10 s limit with a 15 s delay gives 15 s; a limit of 0 gives 0 whatever
            // the delay.
            timeLimitSeconds = if (timerLimitSeconds <= 0L) 0L else max(timerLimitSeconds, apiDelaySeconds)
            val apiListener = SdkConfig.instance.rewardedAdDisplayListener
            // timeLimitSeconds is already set even when the task is dropped here.
            if (apiListener == null && timeLimitSeconds <= 0L) {
                return null
            }
            return super1
        }
        return null
    }
}
