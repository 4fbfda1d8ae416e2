/*
 * Describes the Mintegral SDK to the adapter layer. It reports the SDK as available when
 * MBConfiguration is on the classpath, and reads the version reflectively from
 * MBConfiguration.SDK_VERSION.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mbridge.msdk.out.MBConfiguration

class MintegralNetwork : AdNetworkAdapter() {

    override fun getAdSdk(): AdSdk {
        return AdSdk.MINTEGRAL
    }

    override fun getSdkVersion(): String {
        return VersionLookup.readSdkVersion()
    }

    override fun isSdkAvailable() : Boolean =
        ClassUtils.isClassAvailable("com.mbridge.msdk.out.MBConfiguration")

    companion object VersionLookup {

        fun readSdkVersion(): String {
            return try {
                ReflectionUtils.read(MBConfiguration::class.java, "SDK_VERSION").run {
                    // A prefixed version keeps the part after the first '_'
                    if (contains("_")) {
                        // The split is on every '_', so "a_1.2_b" gives "1.2" rather than "1.2_b".
                        split("_")[1]
                    } else {
                        this
                    }
                }
            } catch (e: Exception) {
                // Any failure during the reflective read is logged, and "0" is returned as the
                // version.
                Logger2.log(e)
                "0"
            }
        }
    }
}
