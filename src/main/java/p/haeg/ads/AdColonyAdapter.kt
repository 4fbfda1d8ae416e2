/*
 * Describes the AdColony network to the adapter layer with its enum constant, a fixed version
 * string, and availability based on whether the AdColony class loads.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

class AdColonyAdapter : AdNetworkAdapter() {
    /**
     * @see AdNetworkAdapter.getAdSdk
     */
    override fun getAdSdk(): AdSdk =
        AdSdk.ADCOLONY

    /**
     * @see AdNetworkAdapter.getSdkVersion
     */
    override fun getSdkVersion(): String = "4.8.0"

    /**
     * @see AdNetworkAdapter.isSdkAvailable
     */
    override fun isSdkAvailable(): Boolean =
        ClassUtils.isClassAvailable("com.adcolony.sdk.AdColony")
}
