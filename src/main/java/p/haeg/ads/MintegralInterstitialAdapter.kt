/*
 * Chooses, for each mediator, the object that stands for the Mintegral interstitial. Some
 * mediators get one built by ObjectFactory from a class loaded at runtime, and LevelPlay goes
 * through its network adapter, a campaign, or a handler found by reflection. The rest receive the
 * raw ad object. The builders that call ObjectFactory.create check ClassUtils.isClassAvailable
 * first and return null when the class is missing. The reflection path shares
 * BaseAdNetworkController.extraParams as a one-entry cache keyed by ad unit id, so a handler found
 * once is reused for that unit.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.google.ads.mediation.mintegral.mediation.MintegralInterstitialAd
import com.mbrg.adapter.custom.interstitialvideoanativedapter.MBridgeCustomAdapterInterstitialVideoNative
import com.mbridge.msdk.foundation.entity.CampaignEx
import com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler
import com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler

class MintegralInterstitialAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {
    override fun createAdapter() = MintegralInterstitialSdkAdapter(adNetworkParams)

    override fun createSdkConfig(): Nothing? = null

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX, AdSdk.ADMOST, AdSdk.GRAVITE -> createMintegralHandler()
            AdSdk.MESON -> createBidHandler()
            AdSdk.ADMOB, AdSdk.GAM -> createAdmobInterstitial()
            AdSdk.IRONSOURCE, AdSdk.LEVELPLAY -> resolveLevelPlayObject()
            else -> adNetworkParams.adObject
        }
    }

    /**
     * Tries the custom adapter class first with argument 6, then the AdMob mediation class with 9.
     * If neither is loaded the result is null, not the ad object.
     */
    private fun createAdmobInterstitial(): Any? = if (ClassUtils.isClassAvailable(
            "com.mbrg.adapter.custom.interstitialvideoanativedapter.MBridgeCustomAdapterInterstitialVideoNative"
        )
    ) {
        ObjectFactory.create(
            AdObjectType.MINTEGRAL_ADMOB_INTERSTITIAL_OBJECT,
            MBridgeCustomAdapterInterstitialVideoNative::class.java,
            adNetworkParams.adObject,
            6
        )
    } else if (ClassUtils.isClassAvailable("com.google.ads.mediation.mintegral.mediation.MintegralInterstitialAd")) {
        ObjectFactory.create(
            AdObjectType.MINTEGRAL_ADMOB_INTERSTITIAL_OBJECT,
            MintegralInterstitialAd::class.java,
            adNetworkParams.adObject,
            9
        )
    } else {
        null
    }

    /**
     * getMintegralConfig casts with a plain as, so a missing or differently typed interstitial
     * config throws here instead of yielding null.
     */
    private fun createMintegralHandler(): Any? = if (ClassUtils.isClassAvailable(
            "com.mbridge.msdk.interstitialvideo.out.MBInterstitialVideoHandler"
        )
    ) {
        ObjectFactory.create(
            AdObjectType.MINTEGRAL_INTERSTITIAL_VIDEO_HANDLER,
            MBInterstitialVideoHandler::class.java,
            adNetworkParams.adObject,
            getMintegralConfig().videoHandlerDetails().md.toInt()
        )
    } else {
        null
    }

    /**
     * Unlike the other builders, this one passes a null object type together with a fixed 3.
     */
    private fun createBidHandler(): Any? = if (ClassUtils.isClassAvailable(
            "com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler"
        )
    ) {
        ObjectFactory.create(
            null,
            MBBidInterstitialVideoHandler::class.java,
            adNetworkParams.adObject,
            3
        )
    } else {
        null
    }

    /**
     * Order matters. When LevelPlay uses network adapters, the Mintegral adapter is looked up
     * first. Otherwise an ad object holding a campaign yields a CampaignEx, and only after that is
     * the ad object itself searched for a handler.
     */
    fun resolveLevelPlayObject(): Any? = when {
        LevelPlayCallbacks.usesNetworkAdapters() -> resolveHandler(
            LevelPlayCallbacks.findNetworkAdapter(
                adNetworkParams.adObject,
                AdSdk.MINTEGRAL
            )
        )

        LevelPlayCallbacks.hasCampaign(adNetworkParams.adObject) -> getCampaignEx()
        else -> resolveHandler(adNetworkParams.adObject)
    }

    /**
     * A cached handler for this ad unit wins. Without the bid handler class the candidate comes
     * back untouched. Otherwise the placement-to-handler map inside the Mintegral adapter is read,
     * and an empty or absent map falls back to the smash-listener map. A null candidate or no
     * adapter gives null.
     */
    fun resolveHandler(candidate: Any?): Any? {
        val fromCache = adNetworkParams.adUnitId?.let {
            BaseAdNetworkController.extraParams?.get(it)
        }
        if (fromCache != null) return fromCache

        if (!ClassUtils.isClassAvailable("com.mbridge.msdk.interstitialvideo.out.MBBidInterstitialVideoHandler")) {
            return candidate
        }

        val smashAdapter = candidate?.let { adObj ->
            val extracted = ObjectFactory.findNetworkAdapter(adObj, "Mintegral", 4)
            extracted?.let { adInfo ->
                val mbAd = ReflectionUtils.getField(
                    adInfo,
                    "mInterstitialPlacementIdToHandler",
                    4,
                    Map::class.java
                )
                if (mbAd != null) {
                    mbAd.takeIf { it.isNotEmpty() }?.let { cacheFirstValue(it) }
                        ?: findFromSmashListeners(adInfo)
                } else {
                    findFromSmashListeners(adInfo)
                }
            }
        }
        return smashAdapter
    }

    /**
     * Reads a different field with 0 in place of 4. A missing map gives null, while an empty one
     * gives the ad object through cacheFirstValue.
     */
    private fun findFromSmashListeners(adInfo: Any): Any? {
        return ReflectionUtils.getField(
            adInfo,
            "mRewardedVideoPlacementIdToSmashListener",
            0,
            Map::class.java
        )?.let { cacheFirstValue(it) }
    }

    // Returns the first value, cached under the ad unit id when there is one; an empty map falls
    // back to the ad object.
    private fun cacheFirstValue(map: Map<*, *>): Any? =
        map.values.firstOrNull()?.let { first ->
            adNetworkParams.adUnitId?.let { adUnitId ->
                BaseAdNetworkController.extraParams = mapOf(adUnitId to first)
            }
            first
        } ?: adNetworkParams.adObject

    private fun getMintegralConfig(): MintegralInterstitialConfig {
        return ConfigManager.getInstance().getConfig(
            AdSdk.MINTEGRAL,
            AdFormat.INTERSTITIAL
        ) as MintegralInterstitialConfig
    }


    /**
     * Passes the md value from levelPlayDetails, or 14 when the details or md are absent. Returns
     * null when CampaignEx is not loaded.
     */
    private fun getCampaignEx(): CampaignEx? {
        return if (ClassUtils.isClassAvailable(
                "com.mbridge.msdk.foundation.entity.CampaignEx"
            )
        ) {
            return ObjectFactory.create(
                AdObjectType.MINTEGRAL_INTERSTITIAL_LEVELPLAY_OBJECT,
                CampaignEx::class.java,
                adNetworkParams.adObject,
                getMintegralConfig().levelPlayDetails()?.md?.toInt() ?: 14
            )
        } else null
    }
}
