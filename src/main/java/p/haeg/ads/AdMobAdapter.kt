/*
 * Describes the AdMob network to the adapter layer. Availability depends on whether the MobileAds
 * class loads, and the version comes from the companion, which asks the SDK at runtime when it
 * can.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.google.android.gms.ads.MobileAds

class AdMobAdapter : AdNetworkAdapter() {
    /**
     * @see AdNetworkAdapter.getAdSdk
     */
    override fun getAdSdk(): AdSdk =
        AdSdk.ADMOB

    /**
     * @see AdNetworkAdapter.getSdkVersion
     */
    override fun getSdkVersion(): String = AdMobCompanion.sdkVersion

    /**
     * @see AdNetworkAdapter.isSdkAvailable
     */
    override fun isSdkAvailable(): Boolean =
        ClassUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")


    companion object AdMobCompanion {
        // This is recomputed on each read. When the VersionInfo class is missing, the literal is
        // returned and MobileAds.getVersion() is not called.
        val sdkVersion: String
            get() = if (ClassUtils.isClassAvailable("com.google.android.gms.ads.VersionInfo")) {
                MobileAds.getVersion().toString()
            } else "23.6.0"
    }
}
