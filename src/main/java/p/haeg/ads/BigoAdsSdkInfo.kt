/*
 * Reports Bigo Ads as the SDK, gets its version from BigoAdSdk, and reports availability by
 * checking whether that class is available.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import sg.bigo.ads.BigoAdSdk

class BigoAdsSdkInfo : AdNetworkAdapter() {
    override fun getAdSdk() = AdSdk.BIGO_ADS

    override fun getSdkVersion(): String {
        return BigoAdSdk.getSDKVersionName()
    }

    override fun isSdkAvailable(): Boolean {
        return ClassUtils.isClassAvailable(
            "sg.bigo.ads.BigoAdSdk"
        )
    }
}
