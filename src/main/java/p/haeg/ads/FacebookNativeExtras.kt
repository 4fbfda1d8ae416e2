package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The handler of a Meta native ad's bundle (AdHandlerBundle.handler): what the engine asks of the
 * native ad, from what the mediator told of it.
 */
class FacebookNativeExtras(private val mediatorExtraData: MediatorExtraData) : AdEvents {
    override fun getAdUnitId(): String? = mediatorExtraData.adUnitId

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    override fun getAdSize(): AdFormatConfig = mediatorExtraData.getFormatConfig(AdFormat.NATIVE)

    override fun getAdSdk(): AdSdk = AdSdk.FACEBOOK

    /** The native ad was loaded before its bundle was built; nothing is left to read. */
    override fun onAdLoaded(adObject: Any?) {}
}
