/*
 * Holds an optional session factory and bidder id; createAd always returns null.
 */
package p.haeg.ads

internal class NativeWrapper(val bidder: AdSessionFactory?,
                             val bidderUUID: String) : AdWrapper {
    override fun createAd(adNetworkParams: AdNetworkParams) : CachedAdWrapper? {
        return null
    }
}
