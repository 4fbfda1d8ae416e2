/*
 * Wraps a loaded Amazon banner ad in the shared controller base. The companion builds a banner
 * feature manager for the base constructor, and init loads the Amazon banner config and then hands
 * the ad to handleAdLoaded. bindAd then builds an AmazonBannerAdController from the params' ad
 * object, the event bus and that config.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class AmazonBannerAdNetwork(
    adNetworkParams: AdNetworkParams,
) : BaseAdController(
    adNetworkParams,
    buildParams(adNetworkParams),
    false
) {

    /**
     * loadConfig must set this before bindAd reads it. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var config: AmazonBannerConfig

    init {
        // loadConfig must come before handleAdLoaded so config is set when bindAd runs during that call.
        loadConfig()
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, DataEnricher3())
    }

    /**
     * The ad argument is ignored: the controller always gets the ad object from the params, and
     * any earlier adapter is replaced.
     */
    override fun bindAd(ad: Any?, extra: MediatorExtraData?) {
        this.adapter = AmazonBannerAdController(
            extra,
            adNetworkParams.adObject,
            eventBus,
            config
        )
    }

    /**
     * The cast is unchecked, so a missing or differently typed config throws here during
     * construction instead of leaving config unset.
     */
    private fun loadConfig() {
        this.config = ConfigManager.getInstance().getConfig(
            AdSdk.AMAZON,
            AdFormat.BANNER
        ) as AmazonBannerConfig
    }

    companion object {
        /**
         * Runs as a constructor argument before the instance exists, so it reads only the params;
         * it passes an empty list and a null last argument.
         */
        private fun buildParams(adNetworkParams: AdNetworkParams): FeatureManager {
            val amModel = AdContainerParams(
                adNetworkParams.eventBus,
                adNetworkParams.coroutineScope,
                AdSdk.AMAZON,
                emptyList(),
                AdFormat.BANNER,
                adNetworkParams.mediatorExtraData.mediatorSdk,
                adNetworkParams.mediatorExtraData.adUnitId,
                null
            )
            return FeatureManager(amModel)
        }

    }

}
