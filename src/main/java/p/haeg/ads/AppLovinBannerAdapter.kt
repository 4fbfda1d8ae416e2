/*
 * Supplies the AppLovin banner handler and provides no SDK config. When MAX mediates the ad, it
 * builds an AppLovin banner view object instead of using the ad object as is.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.adview.AppLovinAdView

class AppLovinBannerAdapter(
   override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

   override fun resolveContext(): Any? =
      when (adNetworkParams.mediatorExtraData.mediatorSdk) {
         AdSdk.MAX -> this.loadApplovinBannerObject()
         else -> adNetworkParams.adObject
      }

   override fun createAdapter(): AppLovinBannerHandler {
      return AppLovinBannerHandler(adNetworkParams)
   }

   override fun createSdkConfig(): Nothing? {
      return null
   }

   internal fun loadApplovinBannerObject(): Any? {
      // The class check keeps this from touching AppLovinAdView when that SDK is absent, and null
      // is returned instead.
      return if (ClassUtils.isClassAvailable("com.applovin.adview.AppLovinAdView")) {
         val config =
            ConfigManager.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.BANNER) as ApplovinBannerConfig
         ObjectFactory.create(
            AdObjectType.APPLOVIN_BANNER_OBJECT,
            AppLovinAdView::class.java,
            adNetworkParams.adObject, config.getDetails().md.toInt()
         )
      } else {
         null
      }
   }
}
