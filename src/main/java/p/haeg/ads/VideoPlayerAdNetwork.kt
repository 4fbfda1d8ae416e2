/*
 * Finds the VideoPlayerView inside an ad activity, mutes it, and reports to the callback whether
 * it was already muted, along with its duration. It does nothing when the support check fails, the
 * class cannot be found, or the ad object is not an Activity.
 */
package p.haeg.ads

import android.app.Activity
import com.unity3d.services.ads.video.VideoPlayerView

class VideoPlayerAdNetwork(
    playerParams: PlayerParams
) : BaseVideoPlayer(playerParams), PlayerMuterController {
    override fun requestPlayerData(
        adObject: Any?,
        callback: AdConfigListener
    ) {
        // The class check comes first because the cast below needs VideoPlayerView to be loadable.
        if (SdkSupport.isSupported() && ClassUtils.isClassAvailable("com.unity3d.services.ads.video.VideoPlayerView")) {
            val adActivity = adObject as? Activity ?: return
            val videoView = ViewFinder.find(adActivity, arrayOf("com.unity3d.services.ads.video.VideoPlayerView")) as? VideoPlayerView
            videoView?.let {
                votPlayerView ->
                val volumeState = muteVideoView(votPlayerView)
                notifyCallback(callback, volumeState, votPlayerView.duration.toLong())
            }
        }
    }

    private fun muteVideoView(videoView: VideoPlayerView): VolumeState {
        // The state returned is the one before muting: Muted if volume was already 0, otherwise
        // UnMuted after setting it to 0.
        return if (videoView.volume == 0f) VolumeState.Muted
        else {
            videoView.volume = 0f
            VolumeState.UnMuted
        }
    }
    override fun release() { }
    private fun notifyCallback(callback: AdConfigListener, volumeState: VolumeState, duration: Long) {
        callback.setListener(PlayerDurationData(volumeState, true, duration))
    }

}
