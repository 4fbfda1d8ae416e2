/*
 * Process-wide registry of thread-safe maps keyed by ad format, plus a per-format set of blocked
 * placement strings that callers add to.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.ConcurrentHashMap

object AdCacheRegistry {
    var config: InitState = InitState.NotInitializedState

    val primaryCache = ConcurrentHashMap<AdFormat, InitStatus>()
    val pendingCache = ConcurrentHashMap<AdFormat, AdWrapperBase>()
    val readyCache = ConcurrentHashMap<AdFormat, TimeLimitResult>()

    val blockedPlacements = ConcurrentHashMap<AdFormat, Set<String>>()

    fun addBlockedPlacement(adFormat: AdFormat, placement: String?) {
        placement ?: return

        // compute runs atomically per key, so concurrent adds are not lost. Each call stores a new
        // set, and adding a duplicate placement leaves the contents unchanged.
        blockedPlacements.compute(adFormat) { _, existing ->
            val current = existing ?: emptySet()
            current + listOf(placement)
        }
    }
}
