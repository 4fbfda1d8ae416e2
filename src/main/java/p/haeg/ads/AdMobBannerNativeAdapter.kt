/*
 * Resolves which object the controller inspects for an AdMob banner. Under MAX, adObject is run
 * through AdMarkupExtractor and then used to build a Google NativeAd, or a custom-format native ad
 * if that fails. The build uses an md value from the GAM banner config. Other mediators get
 * adObject back unchanged. No SDK config is created, and the wrapper comes from
 * AdmobNativeHandlerFactory.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd

class AdMobBannerNativeAdapter(
    override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

    internal fun isNativeClassAvailable(className: String): Boolean {
        return ClassUtils.isClassAvailable(className)
    }

    internal fun createCustomFormatAd(md: Int): NativeCustomFormatAd? = ObjectFactory.create(
        AdObjectType.ADMOB_BANNER_CUSTOM_FORMAT_NATIVE_OBJECT,
        NativeCustomFormatAd::class.java,
        adNetworkParams.adObject,
        md
    )

    internal fun createNativeAd(md: Int): NativeAd? = ObjectFactory.create(
        AdObjectType.ADMOB_BANNER_NATIVE_OBJECT,
        NativeAd::class.java,
        adNetworkParams.adObject,
        md
    )

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {

            AdSdk.MAX -> resolveNativeAd()
            else -> adNetworkParams.adObject
        }
    }

    override fun createSdkConfig(): Nothing? =
        null

    override fun createAdapter(): CachedAdWrapper =
        AdmobNativeHandlerFactory().createAdapter(adNetworkParams)

    private fun getGamConfig(): GamBannerConfig? {
        return ConfigManager.getInstance().getConfig(AdSdk.GAM, AdFormat.BANNER) as? GamBannerConfig
    }

    private fun resolveNativeAd(): Any? {
        return try {
            // The extracted value replaces adObject in the shared params, so the fallbacks below
            // and any later reader see it rather than the original.
            adNetworkParams.adObject = AdMarkupExtractor.extract(adNetworkParams.adObject)
            // If the config is missing, is not a GamBannerConfig, or any link in the chain is
            // null, md falls back to 2.
            val md = getGamConfig()?.details?.md?.toInt() ?: 2
            when {
                // NativeAd is tried first and falls back to the custom-format type when that build
                // returns null. The next branch runs only when the NativeAd class is absent.
                adNetworkParams.isNativeEnabled && isNativeClassAvailable("com.google.android.gms.ads.nativead.NativeAd") ->
                    createNativeAd(md) ?: createCustomFormatAd(md)
                adNetworkParams.isNativeEnabled && isNativeClassAvailable("com.google.android.gms.ads.nativead.NativeCustomFormatAd") ->
                    createCustomFormatAd(md)
                else -> adNetworkParams.adObject
            }
        } catch (e: Exception) {
            // Any exception returns whatever adObject holds at that moment, which is the extracted
            // value if extraction had already succeeded.
            adNetworkParams.adObject
        }
    }
}
