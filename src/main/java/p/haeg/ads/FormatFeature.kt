/*
 * Enforces a time limit on a displayed fullscreen ad for one ad format and network. A display
 * event for the ad's Activity or Dialog starts a coroutine timer, and when the timer expires the
 * feature posts BEFORE_AD_FORCE_CLOSED and then hides the dialog or hands the Activity to
 * SdkConfigChecker. The handlers are wired through eventsData, and lifecycle callbacks pause and
 * resume the timer while elapsedMillis keeps the time already waited. Two shared flows report
 * whether the stopped Activity was an expected ad Activity and whether the ad closed; once closing
 * has begun, their combination stores a result in AdCacheRegistry.
 */
package p.haeg.ads

import android.app.Activity
import android.app.Application
import android.app.Dialog
import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine

/**
 * classNameList holds the fully qualified Activity class names accepted as the ad's Activity.
 * dialogProvider is a fallback source that is only used when its result is a showing Dialog.
 */
abstract class FormatFeature(
    listener: EventBus?,
    val coroutineScope: CoroutineScope,
    private val mediation: AdSdk,
    val adNetwork: AdSdk,
    private val adFormat: AdFormat,
    private val classNameList: List<String>,
    private var dialogProvider: (() -> Any?)?
) : FinishableTask(), EventsDataProvider {
    var listener: EventBus? = listener
        private set

    /**
     * Volatile because it is read from timer coroutines and written elsewhere. A value of zero or
     * less makes start() return without a timer, and releaseResources resets it to 0.
     */
    @Volatile
    var timeLimitSeconds: Long = 0
    private var activityRef: WeakReference<Activity>? = null
    private var dialogRef: WeakReference<Dialog>? = null
    private var timerJob: Job? = null
    /**
     * Milliseconds already waited across cancelled timer runs, so a resumed timer waits only the
     * remainder. For example, a 10 s limit with 4000 ms waited before a pause gives a 6000 ms
     * delay.
     */
    private var elapsedMillis = 0L
    var config: BlocklistConfig = AhConfigHolder.blockListConfig
        private set

    private var appLifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    private var onForegroundActivityStopJob: Job? = null
    private var onCloseJob: Job? = null
    private var checkJob: Job? = null
    /**
     * Set only by releaseActivityRef. The combined-flow collector writes results only after this
     * is true.
     */
    private val isClosing = AtomicBoolean(false)

    /**
     * These flows have no replay or buffer, so a value emitted while no collector is active is
     * dropped. combine emits nothing until each flow has emitted at least once.
     */
    private val activityFlow = MutableSharedFlow<Boolean>()
    private val dialogFlow = MutableSharedFlow<Boolean>()

    override val eventsData: MutableList<EventSubscription<*>> = mutableListOf()

    /**
     * When the SDK config disallows this format and network, it returns null and skips
     * super.create, so the done callback is never registered.
     */
    override fun create(onDoneCallback: () -> Unit): FinishableTask? {
        if (SdkConfig.instance.isAllowed(adFormat, adNetwork)) {
            super.create(onDoneCallback)
            return this
        }
        return null
    }

    /**
     * Each subscription routes one ad event type to the handler whose parameter type matches that
     * event's payload.
     */
    override fun fillEventsData() {
        eventsData.add(EventSubscription(AdEventType.ON_AD_ACTIVITY_DISPLAYED, ::onAdDisplayActivity))
        eventsData.add(EventSubscription(AdEventType.ON_AD_DIALOG_DISPLAYED, ::onAdDisplayDialog))
        eventsData.add(EventSubscription(AdEventType.ON_AD_CLOSED, ::onAdClosed))
        eventsData.add(EventSubscription(AdEventType.ON_AD_BLOCKED, ::onAdBlocked))
    }

    // Stops listening for foreground activity stop events
    private fun registerStopListener() {
        SdkConfig.instance.eventBus.unsubscribe(
            AdEventType.APP_ON_FOREGROUND_ACTIVITY_STOPPED, ::onForegroundActivityStopped
        )
    }

    /**
     * Cancelling with no exception gives the completion handler in start() a cause that is not
     * TimeLimitCancellation, so the feature finishes.
     */
    open fun onAdBlocked(reasons: Array<out AdBlockReason>?) {
        cancelTimer()
    }

    /**
     * Replaces any pending emission with a new one that marks the close on dialogFlow. Then, as in
     * onAdBlocked, cancelling the timer finishes the feature.
     */
    open fun onAdClosed(obj: Any?) {
        onCloseJob?.cancel()
        onCloseJob = coroutineScope.launch {
            dialogFlow.emit(true)
        }
        cancelTimer()
    }

    /**
     * Stops lifecycle watching first so a resume cannot restart the timer. It then marks closing
     * so the flow collector starts recording results. The runnable posts the exceeded-duration
     * event with the configured limit.
     */
    private fun releaseActivityRef(activityRef: WeakReference<Activity>?) {
        ActivityWatcher.unwatch(this.activityRef?.get(), appLifecycleCallbacks)
        appLifecycleCallbacks = null
        isClosing.set(true)
        SdkConfigChecker.check(
            activityRef,
            SafeRunnable {
                listener?.post(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, timeLimitSeconds)
            },
            false
        )
    }

    /**
     * Ends by calling registerStopListener, which unsubscribes the foreground-stop handler that
     * onAdDisplayActivity subscribed.
     */
    override fun releaseResources() {
        cancelTimer()
        timeLimitSeconds = 0
        dialogProvider = null
        ActivityWatcher.unwatch(activityRef?.get(), appLifecycleCallbacks)
        appLifecycleCallbacks = null
        activityRef?.clear()
        dialogRef?.clear()
        timerJob?.cancel()
        timerJob = null
        listener = null

       onForegroundActivityStopJob?.cancel()
       onForegroundActivityStopJob = null
       onCloseJob?.cancel()
       onCloseJob = null
       checkJob?.cancel()
       checkJob = null

        registerStopListener()
    }

    private fun start() {
        if (timeLimitSeconds <= 0) return

        // Only one timer may run. Cancelling the old one here passes TimeLimitCancellation, so
        // its completion handler does not finish the feature.
        cancelTimer(TimeLimitCancellation())

        // Waits the remaining time, then acts only if the job was not cancelled during the wait.
        timerJob = coroutineScope.launch {
            delayWithCancellationTracking()
            if (isActive) {
                performActionOnTimeLimitExceeded()
            }
        }

        // A normal completion after the action, or a plain cancellation, calls finish(). Only a
        // pause or restart using TimeLimitCancellation keeps the feature alive.
        timerJob?.invokeOnCompletion { cancellationException ->
            if (cancellationException !is TimeLimitCancellation) {
                finish()
            }
        }
    }

    private fun cancelTimer(cancellationException: CancellationException? = null) {
        timerJob?.cancel(cancellationException)
        timerJob = null
    }

    private fun clearActivity(activity: Activity) {
    }

    /**
     * Only a cancelled wait adds to elapsedMillis, and the exception is rethrown so the job still
     * ends as cancelled. If the remainder is zero or negative, delay returns at once.
     */
    private suspend fun delayWithCancellationTracking() {
        val startTime = System.currentTimeMillis()
        try {
            delay(TimeUnit.SECONDS.toMillis(timeLimitSeconds) - elapsedMillis)
        } catch (e: CancellationException) {
            val endTime = System.currentTimeMillis()
            elapsedMillis += (endTime - startTime)
            throw e
        }
    }

    /**
     * Logs the current foreground Activity next to the expected class names, so a mismatch shows
     * up in the report.
     */
    private fun reportMissingActivity() {
        ErrorLogger.log(
            ErrorCategory.TL_ACTIVITY_NOT_FOUND,
            "Foreground Activity: ${ForegroundActivityManager.getForegroundActivity()?.javaClass?.name}\nCan not extract Ad Activity\nExpected Activities[${
                classNameList.joinToString(
                    separator = ","
                )
            }]\n",
            """
                Mediation [$mediation]
                AdNetwork [$adNetwork]
                AdFormat [$adFormat]""".trimIndent()
        )
    }

    /**
     * A dialog that is still showing wins. Otherwise the provider's dialog is used only if it is a
     * showing Dialog, and it is stored in dialogRef because performDialogForceClose reads the
     * dialog from there. With neither one, nothing is posted.
     */
    private fun checkDialog(dialogFromEvent: Dialog) {
        val actualDialog = if (dialogFromEvent.isShowing) {
            dialogFromEvent
        } else {
            val dialogFromProvider = dialogProvider?.invoke() as? Dialog
            if (dialogFromProvider?.isShowing == true) {
                dialogFromProvider.also {
                    dialogRef = WeakReference(it)
                }
            } else {
                null
            }
        }

        actualDialog?.let { dialog ->
            listener?.postWithCallback(
                AdEventType.BEFORE_AD_FORCE_CLOSED,
                dialog
            ) {
                performDialogForceClose()
            }
        }
    }

    /**
     * Runs on the main dispatcher because a Dialog must be hidden on the UI thread. Both events
     * are posted only if the dialog is still referenced when the coroutine runs.
     */
    private fun performDialogForceClose() {
        coroutineScope.launch(Dispatchers.Main) {
            dialogRef?.get()?.also { activedDialog ->
                activedDialog.hide()
                dialogRef?.clear()
                listener?.post(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, timeLimitSeconds)
                listener?.post(AdEventType.AFTER_AD_FORCE_CLOSED, activedDialog)
            }
        }
    }

    /**
     * If there is no foreground Activity, nothing happens. An unexpected class is only logged,
     * while an expected one gets the same force-close path as in performActionOnTimeLimitExceeded.
     */
    private fun checkForegroundActivity() {
        ForegroundActivityManager.getForegroundActivity()?.also { foregroundActivity ->
            if (!classNameList.contains(foregroundActivity.javaClass.name)) {
                onDifferentActivity(foregroundActivity.javaClass.name)
            } else {
                listener?.postWithCallback(
                    AdEventType.BEFORE_AD_FORCE_CLOSED,
                    foregroundActivity
                ) {
                    releaseActivityRef(WeakReference(foregroundActivity))
                }
            }
        }
    }

    private fun onDifferentActivity(activityClassName: String) {
        reportActivityNotFound(
            "Different Activity",
            activityClassName
        )
    }

    private fun onDifferentLifecycleActivity(activityClassName: String) {
        reportActivityNotFound(
            "Different Activity for Lifecycle",
            activityClassName
        )
    }

    /**
     * Adds the time limit and elapsedMillis to the log context, unlike reportMissingActivity.
     */
    private fun reportActivityNotFound(
        logMessage: String,
        activityClassName: String,
    ) {
        ErrorLogger.log(
            ErrorCategory.TL_ACTIVITY_NOT_FOUND,
            "$logMessage [$activityClassName]\nForeground Activity: ${ForegroundActivityManager.getForegroundActivity()?.javaClass?.name}\nExpected Activities[${
                classNameList.joinToString(
                    separator = ","
                )
            }]\n",
            """
                Mediation [$mediation]
                AdNetwork [$adNetwork]
                AdFormat [$adFormat]
                PublisherTimeout [$timeLimitSeconds]
                TotalDuration [$elapsedMillis]""".trimIndent()
        )
    }

    /**
     * A tracked dialog takes precedence over any Activity. The Activity path runs only when
     * classNameList is not empty, and it falls back to the foreground Activity if the stored one
     * was collected. For example, with classNameList holding x.AdActivity, a stored MainActivity
     * and a foreground x.AdActivity, checkForegroundActivity closes the foreground one.
     */
    open fun performActionOnTimeLimitExceeded() {
        dialogRef?.get()?.also { fromCurrentDialog ->
            checkDialog(fromCurrentDialog)
        } ?: run {
            if (classNameList.isNotEmpty()) {
                if (activityRef?.get() == null) {
                    activityRef = WeakReference(ForegroundActivityManager.getForegroundActivity())
                }
                activityRef?.get()?.also { fromCurrentActivity ->
                    if (!classNameList.contains(fromCurrentActivity.javaClass.name)) {
                        clearActivity(fromCurrentActivity)
                        checkForegroundActivity()
                        return
                    } else {
                        listener?.let { eventBus ->
                            eventBus.postWithCallback(
                                AdEventType.BEFORE_AD_FORCE_CLOSED,
                                fromCurrentActivity
                            ) {
                                releaseActivityRef(WeakReference(fromCurrentActivity))
                            }
                            return
                        }
                    }
                }
                // No ad Activity could be resolved, or no listener is there to close it
                reportMissingActivity()
            }
        }
    }

    /**
     * A null dialog keeps any earlier dialogRef, and the timer still starts.
     */
    open fun onAdDisplayDialog(dialogFromEvent: Dialog?) {
        dialogFromEvent?.also { dialog ->
            dialogRef = WeakReference(dialog)
        }
        start()
    }

    open fun onAdDisplayActivity(actyFromEvent: Activity?) {
        // Without an Activity from the event, the current foreground Activity is used.
        actyFromEvent?.also { acty ->
            activityRef = WeakReference(acty)
        } ?: run {
            activityRef = WeakReference(ForegroundActivityManager.getForegroundActivity())
        }

        // Restarts the collector for each display. Once closing has begun, both flags true gives
        // SUCCESS_TIME_LIMIT and any false gives FAILURE_TIME_LIMIT. For example, a stopped
        // MainActivity that is not in classNameList emits false and produces a failure.
        checkJob?.cancel()
        checkJob = coroutineScope.launch {
            combine(activityFlow, dialogFlow) { activity, dialog -> Pair(activity, dialog) }
                .collect { (activityOk, dialogOk) ->
                    if (isClosing.get()) {
                        val result = if (activityOk && dialogOk) {
                            TimeLimitResult.SUCCESS_TIME_LIMIT
                        } else {
                            TimeLimitResult.FAILURE_TIME_LIMIT
                        }

                        AdCacheRegistry.readyCache.put(adFormat, result)

                        if (activityOk) {
                            registerStopListener()
                        }
                    }
                }
        }

        // Stop events from the app feed activityFlow through onForegroundActivityStopped.
        SdkConfig.instance.eventBus.subscribe(
            AdEventType.APP_ON_FOREGROUND_ACTIVITY_STOPPED, ::onForegroundActivityStopped
        )

        // Lifecycle watching is set up only for an expected class. On destroy, the timer pauses
        // with TimeLimitCancellation so elapsed time is kept and the feature is not finished. On
        // resume, start() continues with the remainder.
        activityRef?.get()?.also { fromCurrentActivity ->
            if (!classNameList.contains(fromCurrentActivity.javaClass.name)) {
                onDifferentLifecycleActivity(fromCurrentActivity.javaClass.name)
            } else {
                appLifecycleCallbacks = ActivityWatcher.watch(
                    fromCurrentActivity,
                    onDestroyCallback = {
                        cancelTimer(TimeLimitCancellation())
                    },
                    onResumeCallback = {
                        start()
                    })
            }
        }
        // Runs whether or not the Activity matched, so the limit is enforced even after a mismatch
        // is logged.
        start()
    }

    /**
     * Ignores references whose Activity was already collected. It emits from a coroutine because
     * emit suspends, and it cancels any earlier emission still pending.
     */
    private fun onForegroundActivityStopped(activityRef: WeakReference<Activity>?) {
        val activity = activityRef?.get() ?: return

        onForegroundActivityStopJob?.cancel()
        onForegroundActivityStopJob = coroutineScope.launch {
            val isWithin = classNameList.contains(activity.javaClass.name)
            activityFlow.emit(isWithin)
        }
    }
}
