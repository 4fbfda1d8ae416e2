package p.haeg.ads

/** Builds the controller of an ad from its bid payload, and tells the DSP that the payload names. */
interface AdNetworkProviderInterface {
    fun createAdapter(adNetworkParams: AdNetworkParams): BaseAdAdapter?

    fun getDspId(): String?

    fun hasDspId(): Boolean

    fun reset()
}
