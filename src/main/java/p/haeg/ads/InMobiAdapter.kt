/*
 * Adapts InMobi ads for the engine's network controller. resolveContext chooses by mediator SDK:
 * MESON, MAX, ADMOST and GRAVITE get an InMobiInterstitial, and ADMOB and GAM get one built around
 * an InterstitialAdEventListener. Other mediators get the raw ad object. When the ad object is not
 * already an InMobiInterstitial, ObjectFactory builds the needed objects using values from the
 * InMobi rewarded config.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener

class InMobiAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {
    /**
     * A new wrapper is built on every call: the resolved ad in an InMobiRewardedWrapper, verified
     * by the engine's session.
     */
    override fun createAdapter(): CachedAdWrapper? = BundleAdapter(
        adNetworkParams,
        AdHandlerBundle(
            MediationAdFactory(),
            InMobiRewardedWrapper(
                adNetworkParams.adObject, null, adNetworkParams.mediatorExtraData,
                rewardedDetails ?: RewardedAdNetworkConfig(null), adNetworkParams.eventBus,
            ).apply { onAdLoaded(adNetworkParams.adObject) },
        ),
    ).getAdapter()

    override fun createSdkConfig(): AdHandlerBundle? = null

    /**
     * Can return null when the InMobi classes are missing at runtime or, on the listener path,
     * when no rewarded config exists.
     */
    override fun resolveContext(): Any? {
            when (adNetworkParams.mediatorExtraData.mediatorSdk) {
                AdSdk.MESON, AdSdk.MAX, AdSdk.ADMOST, AdSdk.GRAVITE -> {
                    return createInMobiInterstitial()
                }

                AdSdk.ADMOB, AdSdk.GAM -> {
                    return createInMobiRewardedListener()
                }

                else -> {}
            }
            return adNetworkParams.adObject
        }

    /**
     * Fetched on each read; null when the config is absent or of another type.
     */
    private val rewardedDetails
        get() = ConfigManager.getInstance().getConfig(AdSdk.INMOBI, AdFormat.REWARDED) as? RewardedAdNetworkConfig

    private fun createInMobiInterstitial(): Any? {
        // Checks by name before InMobiInterstitial is referenced, so an app without the InMobi SDK
        // gets null instead of a class-loading error.
        if (!ClassUtils.isClassAvailable("com.inmobi.ads.InMobiInterstitial")) return null
        return when (adNetworkParams.adObject) {
            is InMobiInterstitial -> {
                adNetworkParams.adObject
            }
            else -> {
                // A missing config or md value falls back to 0.
                ObjectFactory.create(
                    AdObjectType.INMOBI_REWARDED_OBJECT,
                    InMobiInterstitial::class.java,
                    adNetworkParams.adObject,
                    rewardedDetails?.obj?.md?.toInt() ?: 0,
                )
            }
        }
    }

    private fun createInMobiRewardedListener(): Any? {
        if (!(ClassUtils.isClassAvailable("com.inmobi.ads.listeners.InterstitialAdEventListener") &&
                ClassUtils.isClassAvailable("com.inmobi.ads.InMobiInterstitial"))
        ) {
            return null
        }

        return when (adNetworkParams.adObject) {
            is InMobiInterstitial -> {
                adNetworkParams.adObject
            }
            else -> {
                // Builds in two steps: first the listener from the ad object, then the
                // interstitial from that listener; without a rewarded config the branch yields
                // null.
                rewardedDetails?.let {
                    val listener = ObjectFactory.create(
                        AdObjectType.INMOBI_REWARDED_MIDDLE_OBJECT,
                        InterstitialAdEventListener::class.java,
                        adNetworkParams.adObject,
                        it.middleObj?.md?.toInt() ?: 0,
                    )

                    ObjectFactory.create(
                        AdObjectType.INMOBI_INTERSTITIAL_OBJECT,
                        InMobiInterstitial::class.java,
                        listener,
                        it.obj?.md?.toInt() ?: 0,
                    )
                }
            }
        }
    }
}
