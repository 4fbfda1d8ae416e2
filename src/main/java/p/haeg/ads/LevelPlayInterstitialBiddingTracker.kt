/*
 * Decides when to hand the current LevelPlay ad info to processWinnerAdNetwork during an
 * interstitial load. startTracking begins a session: it cancels earlier jobs and stores the ad
 * info weakly. With no decision params it selects at once. Otherwise it polls a reflectively built
 * network decision object until the decision list empties or a timeout passes. If that polling
 * ends normally and onAdInfoChanged has not fired, a delayed check selects the stored info.
 * onAdInfoChanged sets a shared flag and selects immediately, which suppresses the delayed path.
 */
package p.haeg.ads

import com.unity3d.mediation.LevelPlayAdInfo
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KFunction
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class LevelPlayInterstitialBiddingTracker(
    private val config: LevelPlayInterstitialConfig?,
    private val coroutineScope: CoroutineScope,
    private val processWinnerAdNetwork: suspend (LevelPlayAdInfo, Boolean) -> Unit,
) {

    /**
     * Cleared only when a session starts; the completion handler and the delayed check both read
     * it to skip a second selection.
     */
    private val adInfoChangedFlag = AtomicBoolean(false)

    private var adInfoRef: WeakReference<LevelPlayAdInfo>? = null

    private var biddingJob: Job? = null
    private var adInfoCheckJob: Job? = null
    private var selectJob: Job? = null

    fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
        adInfoChangedFlag.set(true)
        adInfoRef = WeakReference(adInfo)
        selectAdInfoAndContinueFlow()
    }

    fun selectAdInfoAndContinueFlow() {
        adInfoRef?.get()?.let { info ->
            cancelJobs()
            selectJob = coroutineScope.launch {
                processWinnerAdNetwork(info, isActive)
            }
        }
    }

    fun startTracking(networkDecisionParams: Any?, adInfo: LevelPlayAdInfo) {
        //First we cancel jobs because we are launching new load session
        //If these jobs worked at that time that means no one have called onAdInfoChanged.
        //So we stop jobs that may select an ad network which is irrelevant in new session.
        cancelJobs()

        //We clear adInfoChanged flag and set the weak reference to the new adInfo
        //when this is new session.
        adInfoChangedFlag.set(false)
        adInfoRef = WeakReference(adInfo)

        biddingJob = coroutineScope.launch {
            if (networkDecisionParams == null) {
                selectAdInfoAndContinueFlow()
                return@launch
            } else {
                trackBidding(networkDecisionParams)
            }
        }

        biddingJob?.invokeOnCompletion { cause ->
            if (cause is CancellationException) return@invokeOnCompletion
            if (adInfoChangedFlag.get()) return@invokeOnCompletion
            launchAdInfoCheckWithDelay()
        }
    }

    fun cancelJobs() {
        selectJob?.cancel()
        selectJob = null
        adInfoCheckJob?.cancel()
        adInfoCheckJob = null
        biddingJob?.cancel()
        biddingJob = null
        adInfoRef?.clear()
        adInfoRef = null
    }

    fun launchAdInfoCheckWithDelay() {
        adInfoCheckJob = coroutineScope.launch {
            // Waits getVastMd seconds, or 3 without config, so a late onAdInfoChanged still wins.
            delay((config?.getVastMd() ?: 3).seconds)
            ensureActive()
            if (adInfoChangedFlag.get()) {
                Logger2.log("onAdInfoChangedWasCalled, so stopping adInfoSelectorJob!")
                return@launch
            }
            selectAdInfoAndContinueFlow()
        }
    }

    suspend fun trackBidding(networkDecisionParams: Any?) {
        // Caps polling at getMd seconds, or 30 without config. On timeout the job completes
        // normally, which still leads to the delayed check.
        withTimeoutOrNull((config?.getMd() ?: 30).seconds) {
            val networkDecisionObj: Any? =
                LevelPlayAdSource.getClassConfig().getNetworkDecisionClass()?.let { adSource ->
                    ObjectFactory.create(
                        AdObjectType.LEVELPLAY_NETWORK_DECISION_CLASS,
                        adSource,
                        networkDecisionParams,
                        config?.getNetworkDecisionObj()?.md?.toInt() ?: 6
                    )
                }

            // Keep polling while the decision list still has entries
            var keepLooping = true
            while (isActive && keepLooping) {
                val fieldName = LevelPlayAdSource.getClassConfig().getDecisionFieldName() ?: "d"
                val result = ReflectionUtils.getFieldValueByIndex(
                    ReflectionUtils.getFieldValue(networkDecisionObj, fieldName),
                    2
                )

                // A missing object, a non-list value or an empty list ends the loop. A list with
                // two decisions keeps polling every getJsonMd milliseconds, or 50.
                keepLooping = (result as? List<*>)?.isNotEmpty() ?: false

                delay(config?.getJsonMd()?.toLong() ?: 50L)
            }
        }
    }

    fun isSameAdNetwork(adInfo: LevelPlayAdInfo): Boolean {
        // Returns false after cancelJobs, once the referent is collected, or when the networks
        // differ.
        return adInfoRef != null && adInfoRef?.get() != null && adInfo.adNetwork == adInfoRef?.get()?.adNetwork
    }
}
