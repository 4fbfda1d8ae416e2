package p.haeg.ads

/** What kind of fault the engine logs. */
enum class ErrorCategory {
    LEVELPLAY_MEDIATION_PROBLEM,
    TL_ACTIVITY_NOT_FOUND,
    CONFIG_FAILED,
    FORCE_CLOSE_FAILED
}
