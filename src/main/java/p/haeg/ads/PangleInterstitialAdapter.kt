/*
 * Picks the object that stands for a Pangle interstitial, according to the mediator SDK. For
 * ADMOB, GAM, MAX, ADMOST and GRAVITE it builds one from the ad object through ObjectFactory. For
 * IRONSOURCE it looks the ad up by ad unit id in a slot map held in
 * BaseAdNetworkController.extraParams. For any other mediator it returns the ad object unchanged.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd

internal class PangleInterstitialAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.ADMOB,
            AdSdk.GAM,
            AdSdk.MAX,
            AdSdk.ADMOST,
            AdSdk.GRAVITE, -> {
                return loadPangleAd()
            }
            AdSdk.IRONSOURCE -> {
                return loadIronSourceAd()
            }
            else -> adNetworkParams.adObject
        }

    }
    override fun createAdapter(): AdNetworkInstance = AdNetworkInstance(adNetworkParams)

    override fun createSdkConfig(): Nothing? = null

    /**
     * Returns null when the PAGInterstitialAd class is absent; the cast fails if the stored config
     * is not a PangleInterstitialConfig.
     */
    private fun loadPangleAd(): Any? {
        if (ClassUtils.isClassAvailable("com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd")) {
            val interstitialConfig = ConfigManager.getInstance()
                .getConfig(AdSdk.PANGLE, AdFormat.INTERSTITIAL) as PangleInterstitialConfig
            return ObjectFactory.create(null, PAGInterstitialAd::class.java, adNetworkParams.adObject, interstitialConfig.getDetails().md.toInt())
        }
        return null
    }

    /**
     * A cached entry for the ad unit id wins. On a miss, the adapter's slot map is read and stored
     * in the shared extraParams, and the entry is returned, or the ad object if there is none. A
     * null ad object, no adapter or no field yields null.
     */
    private fun loadIronSourceAd(): Any? {
        BaseAdNetworkController.extraParams?.get(adNetworkParams.mediatorExtraData.adUnitId)?.let {
            return it
        }

        return adNetworkParams.adObject?.let { ad ->
            val ironSource = ObjectFactory.findNetworkAdapter(ad, "Pangle", 4)
            ironSource?.let { result ->
                ReflectionUtils.getField(result, "mSlotIdToInterstitialAd", 1, Map::class.java)
            }?.let {
                @Suppress("UNCHECKED_CAST")
                BaseAdNetworkController.extraParams = it as? Map<String, Any>

                return it[adNetworkParams.mediatorExtraData.adUnitId] ?: adNetworkParams.adObject
            }
        }
    }
}
