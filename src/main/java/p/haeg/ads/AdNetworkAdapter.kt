package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** What the engine knows of one ad network's SDK: which it is, its version and whether it is there. */
abstract class AdNetworkAdapter {
    abstract fun getAdSdk(): AdSdk

    abstract fun getSdkVersion(): String

    abstract fun isSdkAvailable(): Boolean

    /** The installed SDK's version, as UAN reports give it. */
    val realSdkVersion: String get() = getSdkVersion()

    /** The SDK versions that the engine supports for this network ("" when it names none). */
    open val sdkSupportedVersions: String get() = ""
}
