package p.haeg.ads

import android.media.MediaPlayer

/**
 * Finds the ad's MediaPlayer by reflection (polling while the params give a poller) and mutes it;
 * the callback is always released with null.
 */
internal class MediaPlayerDetector(private val playerParams: PlayerParams) :
    BaseVideoPlayer(playerParams), PlayerMuterControl {

    private var poller: DynamicPoller<MediaPlayer>? = null

    override fun requestPlayerData(adObject: Any?, callback: AdConfigListener) {
        val poll = playerParams.dynamicPollerParams
        if (adObject == null || poll == null) {
            mute(findPlayer(adObject))
            callback.setListener(null)
            return
        }
        poller = DynamicPoller.start(poll, { findPlayer(adObject) }) { player ->
            mute(player)
            callback.setListener(null)
        }
    }

    private fun findPlayer(adObject: Any?): MediaPlayer? =
        ObjectFactory.create(playerParams.reflectionId, MediaPlayer::class.java, adObject, playerConfig().md.takeIf { it > 0 })

    private fun mute(player: MediaPlayer?) {
        try {
            player?.setVolume(0f, 0f)
        } catch (e: IllegalStateException) {
            Logger2.log(e)
        }
    }

    override fun release() {
        poller?.cancelPolling()
        poller = null
    }
}
