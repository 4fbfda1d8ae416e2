package p.haeg.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal abstract class PlayerExtractor(val playerParams: PlayerParams) : BasePlayer(playerParams) {
    private var loader: DynamicPoller<*>? = null
    protected var job: Job? = null

    /**
     * Resolves a T from fromObject on playerParams.coroutineScope. The callback gets a found value
     * on callbackDispatcher, or null when nothing is found and no poller is configured.
     */
    fun <T> extract(extract: Class<T>, fromObject: Any, callback: (T?) -> Unit) {
        // Only the latest job is held, so cancelJobs reaches just that one.
        job = playerParams.coroutineScope.launch {
            ensureActive()
            val player = extractPlayer(extract, fromObject)
            ensureActive()
            ensureNotNull(player, extract)

            if (!invokeCallbackIfNotNull(player, callback)) {
                val startParams = playerParams.dynamicPollerParams
                if (startParams != null) {
                    startLoader(this, startParams, extract, fromObject, callback)
                } else {
                    invokeCallback(null as T?, callback)
                }
            }
        }
    }

    private fun <T> startLoader(coroutineScope: CoroutineScope, startParams: PollerConfig, classPlayer: Class<T>, adView: Any, callback: (T?) -> Unit) {
        coroutineScope.ensureActive()
        loader = DynamicPoller.start(startParams,
            {
                // Once the scope is cancelled, the poller is stopped here and ensureActive then
                // throws out of the poll body.
                if (!coroutineScope.isActive) {
                    loader?.cancelPolling()
                }
                coroutineScope.ensureActive()
                extractPlayer(classPlayer, adView)
            },
            {
                coroutineScope.ensureActive()
                callback(it)
            }
        )
    }

    private fun <T> extractPlayer(classPlayer: Class<T>, adView: Any?): T? {
        return try {
            // Views are searched only when the requested class is a ViewGroup type and adView is
            // an Activity or ViewGroup; a miss falls back to loadPlayer.
            if (canExtractView(classPlayer, adView)) {
                (findView(classPlayer, adView) ?: loadPlayer(classPlayer, adView)) as T?
            } else {
                loadPlayer(classPlayer, adView)
            }
        } catch (e: Exception) {
            // Errors turn into a null result, so extract moves on to the poller or a null
            // callback.
            Logger.logError(e)
            null
        }
    }

    private suspend fun <T> invokeCallback(player: T, callback: (T) -> Unit) {
        withContext(playerParams.callbackDispatcher) {
            ensureActive()
            callback(player)
        }
    }

    protected open fun <T> loadPlayer(classPlayer: Class<T>, adView: Any?): T {
        return ObjectFactory.create(playerParams.reflectionId, classPlayer, adView, playerConfig().md) as T
    }

    /**
     * Searches for the view within the provided context, which can be an Activity or a ViewGroup.
     * If the context is a ViewGroup, the view is searched within that specific ViewGroup.
     * If the view is found, it is returned, otherwise null is returned.
     *
     * @param classPlayer Class type of the object (View) being searched for.
     * @param adView Context where the view is to be searched, can be an Activity or a ViewGroup.
     * @return View if found, otherwise null.
     */
    private fun <T> findView(classPlayer: Class<T>, adView: Any?): View? {
        return try {
            when (adView) {
                is Activity -> ViewFinder.find(adView, arrayOf(classPlayer.name))
                is ViewGroup -> ViewFinder.find(adView, arrayOf(classPlayer.name))
                else -> ViewFinder.find(null as ViewGroup?, arrayOf(classPlayer.name))
            }
        } catch (t: Throwable) {
            if (t is CancellationException) throw t
            else Logger.logError(t)
            null
        }

    }

    private fun <T> canExtractView(classPlayer: Class<T>, adView: Any?): Boolean =
        ViewGroup::class.java.isAssignableFrom(classPlayer) && (adView is Activity || adView is ViewGroup)

    // Has no effect; a null player falls through to the poller or a null callback.
    private fun <T> ensureNotNull(player: T?, classPlayer: Class<T>) {
        player?.let { }
    }

    /**
     * True only when player was non-null and the callback was dispatched.
     */
    private suspend fun <T> invokeCallbackIfNotNull(player: T?, callback: (T) -> Unit): Boolean {
        return player?.let {
            invokeCallback(it, callback)
            true
        } ?: false
    }

    /**
     * Polling stops before the job is cancelled, and both fields are cleared, so calling this
     * again does nothing.
     */
    protected fun cancelJobs() {
        loader?.cancelPolling()
        loader = null
        job?.cancel()
        job = null
    }

}
