/*
 * Hands the referenced ad view to the inherited Prebid extraction with an empty string, silently
 * dropping any exception.
 */
package p.haeg.ads

import java.lang.ref.WeakReference

internal class AdViewTracker(
    adNetworkParams: AdNetworkParams,
) : PrebidBidParser(adNetworkParams) {
    override fun parseAdView(adView: WeakReference<Any>) {
        try {
            extractFromAdView(WeakReference(adView.get()), "")
        } catch (e: Exception) {
            // Extraction failures are ignored
        }
    }
}
