package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/**
 * Availability is checked on every read by class presence. The SDK version is a fixed string, not
 * read from the SDK.
 */
class AdColonyAdapter : AdNetworkAdapter() {
    /**
     * @see AdNetworkAdapter.sdk
     */
    override val sdk: AdSdk =
        AdSdk.ADCOLONY

    /**
     * @see AdNetworkAdapter.sdkVersion
     */
    override val sdkVersion: String = "4.8.0"

    /**
     * @see AdNetworkAdapter.isAvailable
     */
    override val isAvailable: Boolean
        get() = ClassUtils.isClassAvailable("com.adcolony.sdk.AdColony")
}
