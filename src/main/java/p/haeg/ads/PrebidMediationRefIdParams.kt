/*
 * Holds three AdObjectType ids, each defaulting to UNCACHEABLE when not given.
 */
package p.haeg.ads

data class PrebidMediationRefIdParams(
    val webView: AdObjectType = AdObjectType.UNCACHEABLE,
    val androidDialog: AdObjectType = AdObjectType.UNCACHEABLE,
    val exoPlayer: AdObjectType = AdObjectType.UNCACHEABLE
)
