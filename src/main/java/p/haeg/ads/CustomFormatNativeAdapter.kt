package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/**
 * The handler of an AdMob custom-format native ad when the resolver hands no bundle: what the
 * engine asks of the ad, from what AdMob (mediated by sdk) told of it, its creative read as a
 * unified native ad's is, from the JSON that loader names.
 */
class CustomFormatNativeAdapter(
    private val sdk: AdSdk,
    adInfo: MediatorExtraData,
    loader: AdObjectTypeHolder,
) : UnifiedNativeAdapter(sdk, adInfo, loader) {
    override fun getMediatorSdk(): AdSdk = sdk

    override fun getAdSdk(): AdSdk = AdSdk.ADMOB
}
