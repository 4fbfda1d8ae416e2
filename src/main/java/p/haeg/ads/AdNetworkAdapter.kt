package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** What the engine knows of one ad network's SDK: which it is, its version and whether it is there. */
abstract class AdNetworkAdapter {
    abstract fun getAdSdk(): AdSdk

    abstract fun getSdkVersion(): String

    abstract fun isSdkAvailable(): Boolean
}
