/*
 * Watches one ad and, when it plays with sound on, sends an abnormal-ad report that carries the
 * player's video URL. Event parameters arrive through onParamsReady into paramsFlow. Player data
 * comes back asynchronously from playerMuter into playerDataFlow, and collectDataFromFlows then
 * waits until both are present. A blocked or closed ad, null player data, a player that is not
 * unmuted, a coroutine error or a finished report all end in closeAndFinish. That call nulls the
 * flows, the muter and the listener, so later events do nothing.
 */
package p.haeg.ads

import android.net.Uri
import com.mibefen.sdk.engine.AdBlockReason
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class InMobiFeature(
    private val coroutineScope: CoroutineScope,
    private var eventListener: EventBus?,
    private var playerMuter: PlayerMuterControl?
) : FinishableTask(),
    EventsDataProvider {

    var paramsFlow: MutableStateFlow<EventObject?>? = MutableStateFlow(null)
    var playerDataFlow: MutableStateFlow<PlayerDurationData?>? = MutableStateFlow(null)

    var collectJob: Job? = null

    override val eventsData = ArrayList<EventSubscription<*>>()

    private val errorHandler: CoroutineExceptionHandler =
        object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler.Key) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                ExceptionLogger.log(exception)
                closeAndFinish()
            }
        }

    /**
     * Returns itself only when the SDK is enabled, the platform is supported and a player muter
     * was given; otherwise it returns null and super.create is never called with the callback.
     */
    override fun create(onDoneCallback: () -> Unit): FinishableTask? {
        return if (!SdkSettings.isDisabled() && SdkSupport.isSupported() && playerMuter != null) {
            super.create(onDoneCallback)
            this
        } else {
            null
        }
    }

    /**
     * Blocked and closed events both end the task at once, even while collection is still pending.
     */
    override fun fillEventsData() {
        eventsData.add(EventSubscription(AdEventType.ON_AD_PLAYER_DATA_READY, ::onPlayerDataReady))
        eventsData.add(EventSubscription(AdEventType.ON_PARAMS_READY, ::onParamsReady))
        eventsData.add(EventSubscription(AdEventType.ON_AD_BLOCKED, ::onAdBlocked))
        eventsData.add(EventSubscription(AdEventType.ON_AD_CLOSED, ::onAdClosed))
    }

    fun onAdBlocked(reason: Array<AdBlockReason?>?) = closeAndFinish()
    fun onAdClosed(reason: Any?) = closeAndFinish()
    fun onParamsReady(eo: EventObject?) {
        paramsFlow?.value = eo
    }

    /**
     * Each step is null-guarded, so a second call does nothing new; callbacks arriving after
     * release see null flows and a null muter and stop.
     */
    override fun releaseResources() {
        collectJob?.cancel()
        collectJob = null
        playerMuter?.release()
        playerMuter = null
        paramsFlow = null
        playerDataFlow = null
        eventListener = null
    }

    fun closeAndFinish() {
        releaseResources()
        finish()
    }

    /**
     * A null instance finishes the task. The duration is posted for any non-null result, even a
     * muted one, but only an UnMuted result goes on to collecting.
     */
    private fun onPlayerDataReady(instance: Any?) {
        instance?.let {
            playerMuter?.requestPlayerData(
                it,
                object : AdConfigListener {
                    override fun setListener(mo: PlayerDurationData?) {
                        if (mo == null) {
                            closeAndFinish()
                            return
                        }
                        eventListener?.post(AdEventType.ON_PLAYER_DURATION_READY, mo.duration)
                        if (mo.volumeState == VolumeState.UnMuted) {
                            playerDataFlow?.value = mo
                            collectDataFromFlows()
                        } else {
                            closeAndFinish()
                        }
                    }
                }
            )
        } ?: closeAndFinish()
    }

    // Waits until both the params and the player data are available, then reports them
    private fun collectDataFromFlows() {
        // A null flow means releaseResources has already run, so the task is closed again instead
        // of launching.
        if (playerDataFlow == null || paramsFlow == null) {
            closeAndFinish()
            return
        }

        // Adding errorHandler to the scope's context makes any exception in this coroutine log and
        // close the task.
        collectJob =
            coroutineScope.launch(coroutineScope.coroutineContext + errorHandler) {
                val mutableFlow = playerDataFlow ?: return@launch
                collectJob?.ensureActive()
                val listenFlow = paramsFlow

                // combine emits on every change of either flow, and filterNotNull with first
                // suspends until both values are set. For example, if params arrive first, the
                // pair stays null until the player data follows.
                val sdkData =
                    listenFlow?.combine(mutableFlow) { eo, mo ->
                        collectJob?.ensureActive()
                        if (eo != null && mo != null) {
                            eo to mo
                        } else {
                            null
                        }
                    }
                        ?.filterNotNull()
                        ?.first()

                // If paramsFlow was released, sdkData is null: no report is sent, and the task is
                // not finished here.
                AsyncBridge.post {
                    sdkData?.let {
                        val (eo, mo) = it
                        if (isValidUrl(mo.url)) {
                            eo.videoUrl = mo.url
                        }
                        collectJob?.ensureActive()
                        sendReport(eo)
                    }
                }
            }
    }

    private fun sendReport(eo: EventObject) {
        // closeAndFinish runs only after send returns on the IO dispatcher.
        coroutineScope.launch(Dispatchers.IO) {
            AbnormalAdSender.send(
                AbnormalAdReport(eo)
            )
            closeAndFinish()
        }
    }

    /**
     * The "file" check is case-sensitive, so "FILE" passes.
     */
    fun isValidUrl(url: String?): Boolean {
        url ?: return false
        val uri = Uri.parse(url)
        return !(uri.scheme.isNullOrBlank() || uri.scheme.equals("file"))
    }
}
