package p.haeg.ads

/** How the engine's set-up of an ad format ended (what AdCacheRegistry.primaryCache holds). */
enum class InitStatus {
    SUCCESS_INIT,
}
