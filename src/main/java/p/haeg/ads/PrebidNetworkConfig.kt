package p.haeg.ads

/** A network config that tells where Prebid's cache ids sit in that network's ads. */
interface PrebidNetworkConfig {
    fun getPrebidConfig(): PrebidConfig?
}
