/*
 * Checks that the abnormal ad record matches a force close. It runs only while the shared
 * ForceCloseTracker state is active, and turns that flag off first. It then logs an error to the
 * impression log and to the error tracker when the block triggers are empty, when they lack the
 * force-close reason id, or when the blocked duration in seconds differs from the configured delay
 * for this format and network. Exceptions in the later checks go to ErrorLogger.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.abnormalads.AbNormalAd

import java.util.UUID
import java.util.concurrent.TimeUnit

class ForceCloseHandler(private val logs: String): ErrorTracker() {
    fun handleForceClose(
        adFormat: AdFormat, adNetwork: AdSdk, impressionId: String, abnormalAd: AbNormalAd
    ) {
        // failed is reset on every call, even when the tracker is inactive and the method returns
        // at once.
        this.failed = false
        val forceCloseState = ForceCloseTracker.state
        if (!forceCloseState.isActive) {
            return
        }

        // Clearing the flag before any check means a later call for the same activation returns
        // early, even if this call logs errors or throws.
        forceCloseState.isActive = false
        this.message = logs

        // This branch is outside the try, so a malformed impressionId makes UUID.fromString throw
        // to the caller here.
        if (abnormalAd.getBlocked_triggers().isEmpty()) {
            ImpressionLogger.log(
                UUID.fromString(impressionId),
                true,
                "Force close happened, but block reasons are empty in abnormal Ad!"
            )
            logError("Force close happened, but block reasons are empty in abnormal Ad!")
            return
        }

        try {
            // firstOrNull yields the matching id or null, so this is true exactly when the id is
            // present. A missing id is logged, but the time check still runs.
            val containsForceClose = abnormalAd.getBlocked_triggers().firstOrNull { id ->
                id == AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD.getId()
            } == AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD.getId()

            if (!containsForceClose) {
                ImpressionLogger.log(
                    UUID.fromString(impressionId),
                    true,
                    "Force close happened, but block reasons does not contains[APP_EXPERIENCE_FORCE_CLOSE_AD]!"
                )
                logError("Force close happened, but block reasons does not contains[APP_EXPERIENCE_FORCE_CLOSE_AD]!")
            }

            // Example: display at 10000 ms and block at 15500 ms give 5500 ms, which toSeconds
            // truncates to 5.
            val blockingTimeMilli = abnormalAd.getBlock_time() - abnormalAd.getDisplay_time()
            val blockingTimeInSeconds = TimeUnit.MILLISECONDS.toSeconds(blockingTimeMilli)

            // Expected blocking time depends on the configured force close delay for the ad format
            val sdkTime: Long? = if (adFormat == AdFormat.INTERSTITIAL) {
                AhConfigHolder.config.interstitialForceCloseTimes?.get(
                    adNetwork
                )?.let { sdkTime ->
                    TimeConverter.convert(sdkTime, AhConfigHolder.blockListConfig.interstitialTimeFactor)
                }
            } else {
                AhConfigHolder.config.defaultForceCloseTimes?.get(
                    adNetwork
                )?.let { sdkTime ->
                    TimeConverter.convert(sdkTime, AhConfigHolder.blockListConfig.defaultTimeFactor)
                }
            }

            // A network with no configured time counts as a mismatch and logs "should be[null]".
            // The comparison is exact, so a one-second difference also logs.
            if (sdkTime == null || blockingTimeInSeconds != sdkTime) {
                val message = "Blocking time is not correct: is[$blockingTimeInSeconds]Seconds should be[$sdkTime]"
                ImpressionLogger.log(UUID.fromString(impressionId), true, message)
                logError(message)
            }

        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }
}
