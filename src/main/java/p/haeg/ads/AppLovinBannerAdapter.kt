package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.applovin.adview.AppLovinAdView

class AppLovinBannerAdapter(
   private val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

   /**
    * Under MAX mediation the AppLovinAdView is extracted from the ad object. Any other mediator
    * returns the ad object unchanged.
    */
   override val context: Any?
      get() = when (adNetworkParams.getMediatorExtraData().mediatorSdk) {
         AdSdk.MAX -> this.loadApplovinBannerObject()
         else -> adNetworkParams.getAdObject()
      }

   override fun getAdNetworkParams(): AdNetworkParams {
      return adNetworkParams
   }

   override fun createAdapter(): AppLovinBannerHandler {
      return AppLovinBannerHandler(adNetworkParams)
   }

   override fun createSdkConfig(): Nothing? {
      return null
   }

   /**
    * Returns null when the AppLovin SDK class is absent, so AppLovinAdView is only referenced once
    * its class is known to exist.
    */
   internal fun loadApplovinBannerObject(): Any? {
      return if (ClassUtils.isClassAvailable("com.applovin.adview.AppLovinAdView")) {
         val config =
            ConfigManager.getInstance().getConfig(AdSdk.APPLOVIN, AdFormat.BANNER) as ApplovinBannerConfig
         ObjectFactory.extract(
            AdObjectType.APPLOVIN_BANNER_OBJECT,
            AppLovinAdView::class.java,
            adNetworkParams.getAdObject(), config.getDetails().md
         )
      } else {
         null
      }
   }
}
