/*
 * Identifies the Fyber SDK, reports its version and checks by class lookup whether that SDK is
 * present.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.fyber.inneractive.sdk.external.InneractiveAdManager

class FyberAdapter : AdNetworkAdapter() {

    override fun getAdSdk(): AdSdk {
        return AdSdk.FYBER
    }

    /**
     * Calls into the SDK class directly; isSdkAvailable tells whether that class can be loaded.
     */
    override fun getSdkVersion(): String {
        return InneractiveAdManager.getVersion()
    }

    override fun isSdkAvailable(): Boolean {
        return ClassUtils.isClassAvailable("com.fyber.inneractive.sdk.external.InneractiveAdManager")
    }

}
