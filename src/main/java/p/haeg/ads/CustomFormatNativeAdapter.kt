package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * The handler of an AdMob custom-format native ad when the resolver hands no bundle: what the
 * engine asks of the ad, from what AdMob (mediated by sdk) told of it.
 */
class CustomFormatNativeAdapter(
    private val sdk: AdSdk,
    private val adInfo: MediatorExtraData,
    loader: AdObjectTypeHolder,
) : AdEvents {
    override fun getAdUnitId(): String? = adInfo.adUnitId

    override fun getMediatorSdk(): AdSdk = sdk

    override fun getAdSize(): AdFormatConfig = adInfo.getFormatConfig(AdFormat.NATIVE)

    override fun getAdSdk(): AdSdk = AdSdk.ADMOB

    override fun onAdLoaded(adObject: Any?) {
        adInfo.adObject = adObject
    }
}
