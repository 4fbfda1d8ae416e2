/*
 * Searches an ad object for an AudioTrack by reflection, repeating the search on a timer, and
 * mutes the track once found. requestPlayerData starts a DynamicPoller whose delay, interval and
 * retry count come from remote config, and then always signals the caller through
 * setListener(null). The poller handle is the only state held, and release cancels it.
 */
package p.haeg.ads

import android.media.AudioTrack
import java.util.concurrent.TimeUnit

internal open class AudioTrackPlayer(private val playerParams: PlayerParams) :
    BaseVideoPlayer(playerParams), PlayerMuterController {

    /**
     * Holds the running poll; it is null before requestPlayerData and after release.
     */
    private var audioTrackTask: DynamicPoller<AudioTrack>? = null

    override fun requestPlayerData(adSource: Any?, callback: AdConfigListener) {
        // A negative configured value disables the search. The callback is still signalled, so the
        // caller does not wait.
        if (isAudioTrackDisabled() || adSource == null) {
            callback.setListener(null)
            return
        }
        prepareAudioTrack(adSource)
        // The initial delay is used as milliseconds, while the interval comes in seconds and is
        // converted; for example, a timeout of 3 becomes 3000 ms.
        audioTrackTask = DynamicPoller.start(
            PollerConfig(
                delayMs = remoteConfig().getAudioTrackInitialDelay(),
                intervalMs = TimeUnit.SECONDS.toMillis(remoteConfig().getAudioTrackTimeout()),
                retries = remoteConfig().getAudioTrackDelayMultiplayer(),
                coroutineScope = playerParams.coroutineScope,
                pollerDispatcher = playerParams.playerExtractorDispatcher,
                callbackDispatcher = playerParams.callbackDispatcher,
                primaryId = playerParams.sharedPrefKeyForStats,
                secondaryId = playerParams.sharedPrefKeyForStats
            ),
            content = { createAudioTrack(adSource) },
            callback = { audioTrack ->
                onAudioTrackLoaded(audioTrack)
                try {
                    if (audioTrack != null) {
                        try {
                            // Volume 0 mutes the track. A failure is logged and not rethrown, so
                            // the callback below still runs.
                            audioTrack.setVolume(0f)
                        } catch (e: Throwable) {
                            Logger2.log(e)
                        }
                    }
                } finally {
                    // Runs whether or not a track was found, so the caller is notified in both
                    // cases.
                    callback.setListener(null)
                }
            }
        )
    }

    // Only reads the reflection key; the ad object is left untouched.
    fun prepareAudioTrack(adSource: Any?) {
        playerParams.reflectionId
        AdObjectType.ADCOLONY_BANNER_WEBVIEW
    }

    /**
     * A negative value disables the search. Zero or above enables it, and the same value is passed
     * to ObjectFactory.create.
     */
    fun isAudioTrackDisabled() = remoteConfig().getAudioTrackMD() < 0

    fun createAudioTrack(adSource: Any?): AudioTrack? {
        // For the AppLovin rewarded key the configured value is used unchanged. For any other key
        // it is doubled when getDeepSearch is true, so 3 becomes 6.
        return when (playerParams.reflectionId) {
            AdObjectType.APPLOVIN_REWARDED_JSON_AUDIO_TRACK -> {
                ObjectFactory.create(
                    playerParams.reflectionId,
                    AudioTrack::class.java,
                    adSource,
                    remoteConfig().getAudioTrackMD()
                )
            }

            else -> {
                ObjectFactory.create(
                    playerParams.reflectionId,
                    AudioTrack::class.java,
                    adSource,
                    remoteConfig().getAudioTrackMD().let { if (remoteConfig().getDeepSearch()) it * 2 else it }
                )
            }
        }
    }

    /**
     * Does nothing. It is called with each poll result before muting.
     */
    fun <T> onAudioTrackLoaded(audioTrack: T?) {}

    /**
     * Cancels any pending poll and drops the handle, so a later release does nothing.
     */
    override fun release() {
        audioTrackTask?.cancelPolling()
        audioTrackTask = null
    }
}
