/*
 * Reports the AdMost SDK to the engine: availability is checked by looking up the AdMost class by
 * name, and the version comes from the AdMost singleton.
 */
package p.haeg.ads

import admost.sdk.base.AdMost
import com.mibefen.sdk.engine.AdSdk

class AdMostAdapter : AdNetworkAdapter() {

    override fun getAdSdk() = AdSdk.ADMOST

    override fun isSdkAvailable(): Boolean {
        return ClassUtils.isClassAvailable("admost.sdk.base.AdMost")
    }

    override fun getSdkVersion(): String {
        return AdMost.getInstance().version
    }
}
