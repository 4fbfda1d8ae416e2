package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.facebook.ads.AdView
import com.facebook.ads.NativeAd

class FacebookAdProvider(
    override val adNetworkParams: AdNetworkParams,
) : BaseAdNetworkController() {

    /**
     * Yields an AdView only for non-native params, when the class is on the classpath and
     * validateView finds nothing; otherwise null.
     */
    private fun getFacebookAdView(): AdView? {
        return AsyncBridge.execute {
            if (!adNetworkParams.isNative && ClassUtils.isClassAvailable("com.facebook.ads.AdView")) {
                ObjectFactory.create(
                    AdObjectType.FACEBOOK_NATIVE_OBJECT,
                    AdView::class.java,
                    adNetworkParams.adObject,
                    getFacebookConfig().getNativeObjectConfig().md ?: 2
                )?.takeIf {
                    validateView(it) == null
                }
            } else null
        }
    }

    private fun getFacebookConfig(): FacebookBannerConfig {
        return ConfigManager.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.BANNER) as FacebookBannerConfig
    }

    override fun getAdView(): Any? {
        return when (adNetworkParams.sdkConfig.sdk) {
            AdSdk.ADMOB, AdSdk.GAM -> getAdMobBannerView()
            AdSdk.MAX -> getFacebookNativeAd()
            else -> adNetworkParams.adObject
        }
    }

    override fun createAdapter(): CachedAdWrapper {
        return FacebookAdapterFactory().create(adNetworkParams)
    }

    override fun createSdkConfig(): Nothing? = null

    /**
     * The created object is not returned; the call only yields Unit or null.
     */
    fun getAdMobBannerView(): Unit? {
        return AsyncBridge.execute<Unit> {
            if (ClassUtils.isClassAvailable("com.facebook.ads.AdView")) {
                ObjectFactory.create(
                    AdObjectType.FACEBOOK_BANNER_ADMOB_VIEW,
                    AdView::class.java,
                    adNetworkParams.adObject,
                    getFacebookConfig().getAdMobViewConfig().md
                )
            }
        }
    }

    fun getFacebookNativeAd(): Any? {
        return AsyncBridge.execute {
            // Must run before getFacebookAdView, which builds from adObject, so the extracted
            // markup replaces the raw object first.
            adNetworkParams.adObject = AdMarkupExtractor.extract(adNetworkParams.adObject)

            val adView = getFacebookAdView()
            if (adView != null) {
                // Once a view is found, the params are flagged native so later calls skip the
                // AdView path.
                adNetworkParams.isNative = true
                return@execute adView
            }
            // Without a view, builds a NativeAd only for native params with the class present;
            // otherwise the extracted object is returned unchanged.
            if (adNetworkParams.isNative
                && ClassUtils.isClassAvailable(
                    "com.facebook.ads.NativeAd"
                )
            ) {
                ObjectFactory.create(
                    AdObjectType.FACEBOOK_NATIVE_OBJECT,
                    NativeAd::class.java,
                    adNetworkParams.adObject,
                    getFacebookConfig().getNativeObjectConfig().md ?: 2
                )
            } else adNetworkParams.adObject
        }
    }
}
