package p.haeg.ads

import com.mibefen.sdk.engine.AdBlockReason

/**
 * Null, empty, or multi-reason arrays all give false.
 */
object ForceCloseChecker {
    // True only when the single block reason is a force close
    fun isForceCloseOnly(blockReasons: Array<AdBlockReason>?): Boolean =
        blockReasons?.takeIf { it.size == 1 && it[0] == AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD } != null
}
