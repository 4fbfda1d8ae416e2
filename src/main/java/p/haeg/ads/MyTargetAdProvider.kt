/*
 * Reports the MYTARGET SDK, reads its version reflectively from MyTargetVersion.VERSION, and
 * counts the SDK available when that class loads.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.my.target.common.MyTargetVersion

class MyTargetAdProvider : AdNetworkAdapter() {
    override fun getAdSdk(): AdSdk = AdSdk.MYTARGET
    override fun getSdkVersion(): String =
        ReflectionUtils.read(MyTargetVersion::class.java, "VERSION")

    override fun isSdkAvailable(): Boolean {
        return ClassUtils.isClassAvailable("com.my.target.common.MyTargetVersion")
    }

}
