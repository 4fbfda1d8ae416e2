package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class AdNetworkAdapterFactory {

    fun createBannerAdapter(adNetworkParams: AdNetworkParams): CachedAdWrapper {
        // Throws ClassCastException if the registered config is not InMobiBannerConfig.
        val inMobiBannerConfig = ConfigManager.getInstance().getConfig(
            AdSdk.INMOBI, AdFormat.BANNER
        ) as InMobiBannerConfig
        val adapterData = InMobiBannerAdData(
            inMobiBannerConfig,
            adNetworkParams.adNetworkInfo().mediationSdk(),
            adFormat = AdFormat.BANNER,
            AdObjectType.INMOBI_NATIVE_BANNER_JSON
        )
        adNetworkParams.attachAdData(adapterData)
        // Weak, so the ad data doesn't keep the ad object alive.
        adapterData.setAdObjectReference(WeakReference(adNetworkParams.adObject()))
        // Only JSON content gets the JSON adapter.
        return when (adapterData.contentType()) {
            AdContentType.JSON -> InMobiJsonBannerAdapter(adNetworkParams)
            else -> InMobiBannerAdapter(adNetworkParams)
        }
    }
}
