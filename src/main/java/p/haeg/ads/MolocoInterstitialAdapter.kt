/*
 * Chooses the object to pass on for a Moloco interstitial, based on the mediator. ADMOB, GAM, MAX,
 * ADMOST and GRAVITE get a FullscreenAd built through ObjectFactory, and any mediator not listed
 * gets the raw adObject. IRONSOURCE and LEVELPLAY split on whether adObject is a LevelPlay ad
 * unit. If it is, a matching adUnitId field is recorded as cachedAd; otherwise the server data of
 * an AdData object built from the mediation instance is recorded. Both of these paths report their
 * outcome through isCached and cachedAd on adNetworkParams rather than through the return value.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData
import com.moloco.sdk.publisher.FullscreenAd

class MolocoInterstitialAdapter(
    override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

    override fun createAdapter(): CachedAdWrapper {
        return MolocoInterstitialAdapterFactory()
            .create(
                adNetworkParams
            )
    }

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB,
            AdSdk.GAM,
            AdSdk.MAX,
            AdSdk.ADMOST,
            AdSdk.GRAVITE -> loadMolocoAd()
            AdSdk.IRONSOURCE,
            AdSdk.LEVELPLAY -> loadByAdapterType()
            else -> adNetworkParams.adObject
        }
    }

    override fun createSdkConfig(): Nothing? = null

    private fun loadByAdapterType(): Any? {
        return if (LevelPlayCallbacks.isLevelPlayAdUnit(adNetworkParams.adObject)) {
            loadFullscreenAdUnit()
        } else {
            loadLevelPlayAdData()
        }
    }

    private fun loadMolocoAd(): Any? {
        // A missing class gives null, but a null result from create below falls back to adObject.
        if (!ClassUtils.isClassAvailable("com.moloco.sdk.publisher.FullscreenAd")) {
            return null
        }

        val adData =
            ConfigManager.getInstance().getConfig(AdSdk.MOLOCO, AdFormat.INTERSTITIAL) as? InterstitialAdParams

        return ObjectFactory.create(
            AdObjectType.MOLOCO_INTERSTITIAL_OBJECT,
            FullscreenAd::class.java,
            adNetworkParams.adObject,
            adData?.config?.md?.toInt() ?: 0
        ) ?: adNetworkParams.adObject
    }

    private fun loadFullscreenAdUnit(): Any? {
        // The field value is accepted only when it equals adNetworkParams.adUnitId. No match
        // resets isCached and cachedAd. The lambda returns null.
        return AsyncBridge.runSafely {
            val adUnitId = LevelPlayCallbacks.findStringField(
                adNetworkParams.adObject,
                "adUnitId"
            ) { isCorrectAdData(it) }

            if (adUnitId != null) {
                adNetworkParams.isCached = true
                adNetworkParams.cachedAd = adUnitId
            } else {
                adNetworkParams.isCached = false
                adNetworkParams.cachedAd = null
            }
            null
        }
    }

    private fun loadLevelPlayAdData(): Any? {
        // adObject is returned in every case, and the real outcome is the cache fields.
        if (!ClassUtils.isClassAvailable("com.ironsource.mediationsdk.adunit.adapter.utility.AdData")) {
            return adNetworkParams.adObject
        }

        ObjectFactory.create(
            AdObjectType.MOLOCO_INTERSTITIAL_LEVELPLAY_OBJECT,
            AdData::class.java,
            LevelPlayAdSource.mediationInstance,
            3
        )?.let {
            // The cache fields are set only when an AdData object and its serverData exist.
            // Otherwise any earlier values are left as they were.
            it.serverData?.let {
                adNetworkParams.isCached = true
                adNetworkParams.cachedAd = it
            }
        }

        return adNetworkParams.adObject
    }

    private fun isCorrectAdData(adUnitId: String?): Boolean {
        return when (adUnitId) {
            // This compares against adNetworkParams.adUnitId itself, not the mediator's adUnitId.
            adNetworkParams.adUnitId -> true
            else -> false
        }
    }
}
