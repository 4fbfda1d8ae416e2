/*
 * Chooses which object to analyse for a banner from the com.facebook.ads SDK, by mediator: ADMOB
 * and GAM go to getAdMobBannerView, MAX goes to getFacebookNativeAd, and any other mediator gets
 * the ad object as given. The MAX path extracts the ad markup, then tries an attached AdView, then
 * a NativeAd. Each of these is built by ObjectFactory with the md value from the
 * FacebookBannerConfig, and each lookup runs inside AsyncBridge.runSafely.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.facebook.ads.AdView
import com.facebook.ads.NativeAd

class FacebookAdProvider(
    override val adNetworkParams: AdNetworkParams,
) : BaseAdNetworkController() {

    private fun getFacebookAdView(): AdView? {
        return AsyncBridge.runSafely {
            if (!adNetworkParams.isNative && ClassUtils.isClassAvailable("com.facebook.ads.AdView")) {
                // The md value falls back to 2 when the config gives none.
                ObjectFactory.create(
                    AdObjectType.FACEBOOK_NATIVE_OBJECT,
                    AdView::class.java,
                    adNetworkParams.adObject,
                    getFacebookConfig().getNativeObjectConfig().md ?: 2
                )?.takeIf {
                    // A detached view yields null, so getFacebookNativeAd moves on to the NativeAd
                    // path.
                    validateView(it) == null
                }
            } else null
        }
    }

    /** Why the view found can't be the shown banner (it is in no window), or null when it can. */
    private fun validateView(view: AdView): String? = if (view.isAttachedToWindow) null else "detached"

    private fun getFacebookConfig(): FacebookBannerConfig {
        // The as cast throws ClassCastException if ConfigManager holds another type for this SDK
        // and format.
        return ConfigManager.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.BANNER) as FacebookBannerConfig
    }

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB, AdSdk.GAM -> getAdMobBannerView()
            AdSdk.MAX -> getFacebookNativeAd()
            else -> adNetworkParams.adObject
        }
    }

    override fun createAdapter(): CachedAdWrapper {
        return FacebookAdapterFactory().create(adNetworkParams)
    }

    override fun createSdkConfig(): Nothing? = null

    fun getAdMobBannerView(): Unit? {
        return AsyncBridge.runSafely<Unit> {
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
        return AsyncBridge.runSafely {
            // The extracted markup replaces adObject before both lookups, so each lookup searches
            // it and the last fallback returns it.
            adNetworkParams.adObject = AdMarkupExtractor.extract(adNetworkParams.adObject)

            val adView = getFacebookAdView()
            if (adView != null) {
                // With isNative set, later calls to getFacebookAdView skip the AdView lookup,
                // which needs isNative to be false.
                adNetworkParams.isNative = true
                return@runSafely adView
            }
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
