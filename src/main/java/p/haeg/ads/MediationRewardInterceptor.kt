/*
 * Wraps a mediated rewarded ad so that its reward can still be delivered when the ad is
 * force-closed. Construction reads the ad from a weak reference, lets the subclass resolve the
 * listener and placement, and subscribes to force-close and block events only if a listener
 * exists. On a force close, the reward is delivered on the Main dispatcher, after which clear
 * drops the references and unsubscribes. A block for reasons other than force-close only clears
 * the state, with no reward.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdBlockReason
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class MediationRewardInterceptor<L : Any, R : Any>(
    val interceptorParams: MediationRewardInterceptorParams<L>
) {

    /**
     * The same subscription objects are kept so that clear can unsubscribe exactly what was
     * subscribed.
     */
    private val pendingCallbacks = mutableListOf<EventSubscription<*>>()
    private val rewardCalled = AtomicBoolean(false)

    @Volatile
    private var listener: L? = null

    @Volatile
    var placement: R? = null

    init {
        // The double-bang (!!) throws if the ad has already been collected. The abstract resolvers
        // run during base construction, so a subclass's own properties are not yet initialised
        // when they are called.
        interceptorParams.weakRefOfAd.get()!!.let {
            listener = resolveListener(it)
            placement = resolvePlacement(it)
            registerCallbacks()
        }
    }

    protected abstract fun resolveListener(ad: Any): L?

    protected abstract fun resolvePlacement(ad: Any): R?

    protected abstract fun deliverReward(listener: L?, reward: R?)

    @Synchronized
    private fun onRewardReady(listener: L?, reward: R?) {
        deliverReward(listener, reward)
        clear()
    }

    fun isRewardCalled(): Boolean {
        return rewardCalled.get()
    }

    fun resetState() {
        // This is skipped only when the reward is already flagged and both references are null.
        // Otherwise it sets the flag and clears.
        if (!rewardCalled.get() || listener != null || placement != null) {
            rewardCalled.set(true)
            clear()
        }
    }

    open fun clear() {
        listener = null
        placement = null
        interceptorParams.clear()
        interceptorParams.eventBus.unsubscribeAll(pendingCallbacks)
    }

    private fun registerCallbacks() {
        if (listener != null) {
            pendingCallbacks.add(
                EventSubscription<Any?>(AdEventType.BEFORE_AD_FORCE_CLOSED,
                callback = {
                    beforeAdForceClose(it)
                })
            )
            pendingCallbacks.add(
                EventSubscription<Any?>(AdEventType.ON_AD_BLOCKED, callback = {
                    onAdBlocked(it as Array<AdBlockReason>?)
                })
            )
            interceptorParams.eventBus.subscribeAll(pendingCallbacks)
        }
    }

    private fun callRewardListenerManually() {
        listener ?: return
        placement ?: return
        ScopeProvider.scope.launch(Dispatchers.Main) {
            // Both references are read again on Main, because clear may have nulled them after the
            // launch.
            val validListener = listener ?: return@launch
            val validPlacement = placement ?: return@launch
            onRewardReady(validListener, validPlacement)
            resetState()
        }
    }

    private fun beforeAdForceClose(@Suppress("unused") reward: Any?) {
        callRewardListenerManually()
    }

    private fun onAdBlocked(blockReasons: Array<AdBlockReason>?) {
        // Only a block made up purely of force-close reasons keeps the subscriptions, so that the
        // close can still pay out.
        if (!ForceCloseChecker.isForceCloseOnly(blockReasons)) {
            clear()
        }
    }
}
