package p.haeg.ads

/** What the engine read from an ad's video player. */
data class PlayerDurationData(
    val volumeState: VolumeState,
    val isPlaying: Boolean,
    val duration: Long,
    /** The video's URL when the player tells it. */
    val url: String? = null,
)
