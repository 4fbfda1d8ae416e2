package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/**
 * The controller of an AdColony interstitial (AdColonyRewardedAdapter and AdColonyBannerAdapter
 * read AdColony's rewarded ad and banner the same way): the AdColony SDK's own ad (adClassName) is
 * taken from inside the mediator's ad where the AdColony config of the ad's format says ("obj"),
 * and AdColonyRewardedData reads its creative from the ad's JSON ("data") as soon as the controller
 * is built.
 */
open class AdColonyInterstitialAdapter(
    adNetworkParams: AdNetworkParams,
    adObjectType: AdObjectType = AdObjectType.ADCOLONY_INTERSTITIAL_OBJECT,
    adClassName: String = "com.adcolony.sdk.AdColonyInterstitial",
) : NetworkAdController(readAd(adNetworkParams, adObjectType, adClassName), AdSdk.ADCOLONY, adObjectType) {

    companion object {
        /**
         * The params, their ad replaced by the AdColony ad found in it (kept when none is found) and
         * their extractor AdColony's. The cast throws when AdColony has no config for the format.
         */
        private fun readAd(params: AdNetworkParams, adObjectType: AdObjectType, adClassName: String) = params.apply {
            val config = ConfigManager.getInstance().getConfig(AdSdk.ADCOLONY, mediatorExtraData.adFormat) as AdColonyConfig
            // Looked up by name, so the SDK's class is only loaded where the app has it.
            if (ClassUtils.isClassAvailable(adClassName)) {
                ObjectFactory.create(adObjectType, Class.forName(adClassName), adObject, config.adObjectConfig.md)
                    ?.let { adObject = it }
            }
            metaDataExtractor = AdColonyRewardedData(adObjectType, config)
        }
    }
}
