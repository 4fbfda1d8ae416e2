package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The handler of an InMobi native ad's bundle (AdHandlerBundle.handler): what the engine asks of
 * the native ad, from the ad object that the controller resolved and what the mediator told.
 */
class NativeDataProvider(adObject: Any, private val mediatorExtraData: MediatorExtraData) : AdEvents {
    var adObject: Any? = adObject
        private set

    override fun getAdUnitId(): String? = mediatorExtraData.adUnitId

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    override fun getAdSize(): AdFormatConfig = mediatorExtraData.getFormatConfig(AdFormat.NATIVE)

    override fun getAdSdk(): AdSdk = AdSdk.INMOBI

    override fun onAdLoaded(adObject: Any?) {
        this.adObject = adObject
    }
}
