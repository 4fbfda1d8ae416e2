/*
 * Supplies the controller pieces for an interstitial from the Facebook audience SDK: an adapter
 * built from the shared params, no SDK config, and a context object. Under the MAX, ADMOST or
 * GRAVITE mediators the context is derived from the raw ad object through ObjectFactory; under any
 * other mediator the raw ad object is returned unchanged.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.facebook.ads.InterstitialAd

class FacebookInterstitialLoader(
    override val adNetworkParams: AdNetworkParams
) : BaseAdNetworkController() {

    override fun createAdapter(): FacebookInterstitialAdapter {
        return FacebookInterstitialAdapter(adNetworkParams)
    }

    override fun createSdkConfig(): AdHandlerBundle? {
        return null
    }

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX, AdSdk.ADMOST, AdSdk.GRAVITE -> createInterstitial()
            else -> adNetworkParams.adObject
        }
    }

    fun createInterstitial(): Any? {
        // Checked by name so the class is not loaded when the SDK is absent
        if (!ClassUtils.isClassAvailable("com.facebook.ads.InterstitialAd")) return null

        val config = ConfigManager.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL) as FacebookInterstitialConfig

        // The result is keyed by the object type and the md value read from the Facebook
        // interstitial config.
        val objectToReturn = ObjectFactory.create(
            AdObjectType.FACEBOOK_INTERSTITIAL_OBJECT,
            InterstitialAd::class.java,
            adNetworkParams.adObject,
            config.adNetworkConfig.md)

        return objectToReturn
    }
}
