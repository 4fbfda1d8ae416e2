/*
 * Wraps a LevelPlay interstitial so that its load, display, click and close callbacks pass through
 * an inner proxy before they reach the publisher's listener taken from the mediation params. When
 * an ad loads, a bidding tracker starts with the ad info and later calls back into
 * processWinnerAdNetwork. That method wraps the ad, loads it with retries and, unless no fill is
 * reported, attaches the current load's adapter as adNetwork. The adShown flag is set when a
 * display is reported and cleared by reset, and it gates both close forwarding and block handling.
 * Block reasons that arrive before a display close the ad through a smash-listener proxy when that
 * class exists, or else through a configured method on a LevelPlayAdInfo wrapper.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.ironsource.mediationsdk.sdk.InterstitialSmashListener
import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Interstitial flow for LevelPlay:
 * 1) The winning ad network is resolved by [LevelPlayInterstitialBiddingTracker] before the load is reported.
 * 2) Prefer simple SmashListener.onInterstitialAdClosed first, then LevelPlayInfo fallback.
 */
class LevelPlayInterstitialHandler(mediationParams: MediationParams) :
    AbstractAdController<LevelPlayInterstitialAd>(mediationParams) {

    /**
     * Built in init with a callback into processWinnerAdNetwork and set to null in destroy, so
     * every use goes through a null-safe call.
     */
    private var winnerTracker: LevelPlayInterstitialBiddingTracker? = null

    private var adListener: LevelPlayInterstitialAdListener? = null

    private var mediationJob: Job? = null

    /**
     * Only notifyAdDisplayed sets this flag and only reset clears it; onAdClosed drops closes
     * while it is false, and onBlockReasonsReceived skips closing once it is true.
     */
    private val adShown = AtomicBoolean(false)

    /**
     * Null when ConfigManager returns a config of another type, in which case the numeric
     * fallbacks in the close paths are used.
     */
    private var adNetworkConfig: LevelPlayInterstitialConfig? = null

    init {
        // The config must be resolved before the tracker is built, because the tracker receives it
        // at construction.
        resolveAdNetworkConfig()
        winnerTracker = LevelPlayInterstitialBiddingTracker(adNetworkConfig, scope) { ad, isActive ->
            processWinnerAdNetwork(ad, isActive)
        }
        // An as cast to a non-null type throws if adListener is null or is not a
        // LevelPlayInterstitialAdListener.
        adListener = mediationParams.adListener as LevelPlayInterstitialAdListener
        // Runs last, after the tracker and the publisher listener have been assigned.
        load()
    }

    private val interstitialListener = InterstitialAdListenerProxy()

    override fun createAd(): LevelPlayInterstitialAdListener {
        return getAdInstance()
    }

    override fun getAdInstance(): LevelPlayInterstitialAdListener {
        return interstitialListener
    }

    override fun initRequest() {}

    override fun startRequest() {}

    private inner class InterstitialAdListenerProxy : LevelPlayInterstitialAdListener {

        override fun onAdLoaded(adInfo: LevelPlayAdInfo) {
            // Resets first, which clears adShown and cancels the tracker's jobs, so a winner
            // search from an earlier load cannot finish against this one.
            this@LevelPlayInterstitialHandler.reset()
            winnerTracker?.startTracking(adRef.get(), adInfo)
            notifyAdLoaded(adInfo)
        }

        override fun onAdLoadFailed(error: LevelPlayAdError) {
            adListener?.onAdLoadFailed(error)
        }

        override fun onAdInfoChanged(adInfo: LevelPlayAdInfo) {
            // Stops the running winner search before tracking restarts with the new info.
            winnerTracker?.cancelJobs()
            this@LevelPlayInterstitialHandler.reset()
            winnerTracker?.onAdInfoChanged(adInfo)
            adListener?.onAdInfoChanged(adInfo)
        }

        override fun onAdDisplayed(adInfo: LevelPlayAdInfo) {
            // When no load exists yet and the tracker reports a different network, the displayed
            // callback is held until the winner is processed; a null tracker gives null rather
            // than false and takes the else branch.
            if (currentLoad == null && winnerTracker?.isSameAdNetwork(adInfo) == false) {
                replaceAdNetwork(adInfo)
            } else {
                notifyAdDisplayed(adInfo)
            }
        }

        override fun onAdDisplayFailed(error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
            // Display failures are ignored while isLoaded() returns true.
            if (isLoaded()) return
            AdEventReporter.reportDisplayFailed(this, error, adInfo)
            adListener?.onAdDisplayFailed(error, adInfo)
            onReady()
        }

        override fun onAdClicked(adInfo: LevelPlayAdInfo) {
            adNetwork?.onAdClicked()
            adListener?.onAdClicked(adInfo)
        }

        override fun onAdClosed(adInfo: LevelPlayAdInfo) {
            // A close that arrives before any display was reported is dropped, together with its
            // onPrepare.
            if (!adShown.get()) return
            adNetwork?.onAdClosed()
            adListener?.onAdClosed(adInfo)
            onPrepare()
        }

        private fun notifyAdDisplayed(adInfo: LevelPlayAdInfo) {
            // Sets the flag before notifying anyone, so a close raised from inside a listener is
            // already accepted.
            adShown.set(true)
            eventHandler?.onAdShown()
            adNetwork?.onAdShown(adRef.get())
            adListener?.onAdDisplayed(adInfo)
            onCleared()
        }

        private fun notifyAdLoaded(adInfo: LevelPlayAdInfo) {
            adListener?.onAdLoaded(adInfo)
            onAttach()
        }

        fun replaceAdNetwork(adInfo: LevelPlayAdInfo) {
            winnerTracker?.cancelJobs()
            this@LevelPlayInterstitialHandler.reset()

            mediationJob = scope.launch {
                processWinnerAdNetwork(adInfo, isActive)
            }.also { job ->
                job.invokeOnCompletion {
                    scope.launch(Dispatchers.Main) {
                        notifyAdDisplayed(adInfo)
                    }
                }
            }
        }
    }

    override fun reset() {
        super.reset()
        adShown.set(false)
        winnerTracker?.cancelJobs()
    }

    override fun stop() {
        super.stop()
        resolveAdNetworkConfig()
        LevelPlayCallbacks.clear()
    }

    fun wrapAd(view: LevelPlayInterstitialAd, adInstanceId: String?, adAdapterVersion: Any?): MediatorExtraData {
        // Saves the view's ad unit id to adUnitId before building the extra data.
        adUnitId = view.adUnitId
        return MediatorExtraData(AdSdk.LEVELPLAY, view, AdFormat.INTERSTITIAL, adUnitId)
    }

    private suspend fun processWinnerAdNetwork(adInfo: LevelPlayAdInfo, isActive: Boolean) {
        // isActive is the launching coroutine's state passed in by the caller, so a cancelled
        // search does no work.
        if (!isActive) return

        val adNetwork = adInfo.adNetwork

        // Stays null when no ad is referenced, and loadWithRetry then receives null.
        val extraData = adRef.get()?.let {
            wrapAd(it, null, null).apply {
                instanceId = adInfo.instanceId
                extras = LevelPlayCallbacks.getExtras(adInfo)
            }
        }

        loadWithRetry(adRef.get(), extraData, adNetwork)

        // The adapter is attached only when reportNoFill returns false.
        if (!reportNoFill(currentLoad, AdFormat.INTERSTITIAL)) {
            this.adNetwork = currentLoad.getAdapter()
            this.adNetwork?.onAdLoaded(currentLoad.requireContext())
        }
    }

    override fun destroy() {
        // After super.destroy, the tracker and job are cancelled and set to null so that later
        // callbacks find nothing to run.
        super.destroy()
        winnerTracker?.cancelJobs()
        winnerTracker = null
        mediationJob?.cancel()
        mediationJob = null
    }

    private fun onBlockReasonsReceived(reasons: Array<AdBlockReason>?) {
        super.onBlockReasons(reasons)
        // An ad already shown is left open.
        if (adShown.get()) return
        if (closeViaSmashListener()) return
        invokeLevelPlayInfo()
    }

    /** @return true if [InterstitialSmashListener.onInterstitialAdClosed] was dispatched. */
    private fun closeViaSmashListener(): Boolean {
        // Checked by name, so no smash proxy is created when the class is absent.
        if (!ClassUtils.isClassAvailable("com.ironsource.mediationsdk.sdk.InterstitialSmashListener")) {
            return false
        }
        val proxy = ObjectFactory.create(
            AdObjectType.LEVELPLAY_INTERSTITIAL_SMASH_LISTENER_CLASS_NAME,
            InterstitialSmashListener::class.java,
            adRef?.get(),
            adNetworkConfig?.getSmashListenerObj()?.md?.toInt() ?: 7
        )
        return if (proxy != null) {
            proxy.onInterstitialAdClosed()
            true
        } else {
            false
        }
    }

    private fun invokeLevelPlayInfo() {
        AsyncBridge.runSafely {
            // Falls back to 3 when there is no config or no expiration object.
            val mdKey = adNetworkConfig?.getExpirationObj()?.md?.toInt() ?: 3
            val wrapper = ObjectFactory.create(
                AdObjectType.LEVELPLAY_INFO,
                LevelPlayAdInfo::class.java,
                adRef.get(),
                mdKey
            )

            // Calls the configured no-argument method on the wrapped object by reflection
            wrapper?.let {
                val methodName = LevelPlayCallbacks.getMethodName()
                // getDeclaredMethod looks only at methods declared on the runtime class itself and
                // throws if the name is missing.
                val method = it.javaClass.getDeclaredMethod(methodName)
                method.isAccessible = true
                method.invoke(it)
            }
        }
    }

    private fun resolveAdNetworkConfig() {
        // The as? cast yields null for any other config type.
        adNetworkConfig = ConfigManager.getInstance()
            .getConfig(AdSdk.LEVELPLAY, AdFormat.INTERSTITIAL) as? LevelPlayInterstitialConfig
    }

    override fun onBlockReasons(reasons: Array<AdBlockReason>?) {
        // Sends the base callback to the private handler, which calls super.onBlockReasons first.
        onBlockReasonsReceived(reasons)
    }
}
