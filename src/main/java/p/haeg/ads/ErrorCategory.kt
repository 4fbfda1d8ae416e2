package p.haeg.ads

/** What kind of fault the engine logs. */
enum class ErrorCategory {
    CONFIG_FAILED,
    FORCE_CLOSE_FAILED,
    LEVELPLAY_MEDIATION_PROBLEM,
    TL_ACTIVITY_NOT_FOUND
}
