package p.haeg.ads

import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

/**
 * Data class holding parameters required for Reward Interception.
 *
 * This class contains weak references to the reward listener and the ad object itself,
 * along with the coroutine scope and configuration used by the interceptor.
 *
 * @param T The type of the reward listener.
 *
 * @see RewardedSearchDepths
 * @see EventBus
 */
data class MediationRewardInterceptorParams<T>(

    /**
     * Weak reference to the ad object, used to prevent memory leaks.
     */
    val weakRefOfAd: WeakReference<Any>,

    /**
     * Event bus for posting ad-related events.
     */
    val eventBus: EventBus,

    /**
     * Coroutine scope for managing asynchronous tasks.
     */
    val coroutineScope: CoroutineScope,

    /**
     * Configuration object.
     */
    val config: RewardedSearchDepths,

    /**
     * Weak reference to the reward listener, optional.
     */
    val weakRefOfRewardListener: WeakReference<T>?

) {
    /**
     * Clears all weak references to avoid memory leaks.
     */
    fun clear() {
        // Clearing only drops this holder's link to the ad. The ad object itself is untouched and
        // may still be reachable elsewhere.
        weakRefOfAd.clear()
        // The listener reference is optional, so a null holder is skipped instead of failing.
        weakRefOfRewardListener?.clear()
    }
}
