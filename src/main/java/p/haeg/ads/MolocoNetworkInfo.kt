/*
 * Reports Moloco as an ad SDK. Its version is read reflectively from BuildConfig, and it counts as
 * available when ClassUtils finds that class.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.moloco.sdk.BuildConfig

class MolocoNetworkInfo : AdNetworkAdapter() {
    override fun getAdSdk(): AdSdk = AdSdk.MOLOCO

    override fun getSdkVersion(): String {
        return ReflectionUtils.read(BuildConfig::class.java, "SDK_VERSION_NAME")
    }

    override fun isSdkAvailable(): Boolean {
        return ClassUtils.isClassAvailable("com.moloco.sdk.BuildConfig")
    }
}
