package p.haeg.ads

import android.media.MediaPlayer

/**
 * Finds the ad's MediaPlayer through PlayerExtractor (polling while the params give a poller) and
 * mutes it; the callback is always released with null.
 */
internal class MediaPlayerDetector(playerParams: PlayerParams) :
    PlayerExtractor(playerParams), PlayerMuterControl {

    override fun requestPlayerData(adObject: Any?, callback: AdConfigListener) {
        if (adObject == null) {
            callback.setListener(null)
            return
        }
        extract(MediaPlayer::class.java, adObject) { player ->
            mute(player)
            callback.setListener(null)
        }
    }

    /** Searches as deep as the player config says, or ObjectFactory's default depth where it says nothing. */
    override fun <T> loadPlayer(classPlayer: Class<T>, adView: Any?): T =
        ObjectFactory.create(playerParams.reflectionId, classPlayer, adView, playerConfig().md.takeIf { it > 0 }) as T

    private fun mute(player: MediaPlayer?) {
        try {
            player?.setVolume(0f, 0f)
        } catch (e: IllegalStateException) {
            Logger2.log(e)
        }
    }

    override fun release() = cancelJobs()
}
