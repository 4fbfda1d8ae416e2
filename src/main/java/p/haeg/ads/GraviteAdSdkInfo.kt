/*
 * Describes the Gravite ad SDK: its fixed AdSdk value, whether the AATKit class can be loaded, and
 * the version AATKit reports.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.intentsoftware.addapptr.AATKit

class GraviteAdSdkInfo : AdNetworkAdapter() {
    @JvmField
    val adSdk: AdSdk = AdSdk.GRAVITE
    override fun getAdSdk(): AdSdk =adSdk
    override fun isSdkAvailable(): Boolean = ClassUtils.isClassAvailable("com.intentsoftware.addapptr.AATKit")
    override fun getSdkVersion(): String = AATKit.getVersion()
}
