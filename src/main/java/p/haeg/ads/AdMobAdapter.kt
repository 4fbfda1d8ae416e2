package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.google.android.gms.ads.MobileAds

class AdMobAdapter : AdNetworkAdapter() {
    /**
     * @see AdNetworkAdapter.sdk
     */
    override val sdk: AdSdk =
        AdSdk.ADMOB

    /**
     * @see AdNetworkAdapter.sdkVersion
     */
    override val sdkVersion: String
        get() = AdMobCompanion.sdkVersion

    /**
     * @see AdNetworkAdapter.isAvailable
     */
    override val isAvailable: Boolean
        get() = ClassUtils.isClassAvailable("com.google.android.gms.ads.MobileAds")


    companion object AdMobCompanion {
        val sdkVersion: String
            get() = if (ClassUtils.isClassAvailable("com.google.android.gms.ads.VersionInfo")) {
                // getVersion is called only when VersionInfo exists on the classpath. Otherwise
                // the fixed fallback "23.6.0" is reported.
                MobileAds.getVersion().toString()
            } else "23.6.0"
    }
}
