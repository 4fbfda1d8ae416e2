package p.haeg.ads

/** Whether an ad's player was muted before the engine looked at it. */
enum class VolumeState {
    Muted,
    UnMuted
}
