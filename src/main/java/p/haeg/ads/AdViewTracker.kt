package p.haeg.ads

import java.lang.ref.WeakReference

class AdViewTracker(
    adNetworkParams: AdNetworkParams,
) : PrebidBidParser(adNetworkParams) {
    override fun trackAdView(adView: WeakReference<Any?>) {
        // An exception from extraction is swallowed and never reaches the caller.
        try {
            extractFromAdView(adView, "")
        } catch (e: Exception) {
            // Extraction failures are ignored
        }
    }
}
