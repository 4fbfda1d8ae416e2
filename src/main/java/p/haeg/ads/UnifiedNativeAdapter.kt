package p.haeg.ads

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The handler of an AdMob or GAM (sdk) native ad in its bundle: the ad's creative is read from the
 * JSON that the Google native ad (the ad object, or the one found in it by the holder's native and
 * custom-format keys) holds, as deep as the network's native config says (md for the ad, jsonMD
 * for its JSON).
 */
open class UnifiedNativeAdapter(
    private val sdk: AdSdk,
    private val adInfo: MediatorExtraData,
    private val keys: AdObjectTypeHolder,
) : AdEvents {
    private val details =
        (ConfigManager.getInstance().getConfig(sdk, AdFormat.NATIVE) as? NativeJsonPayload)?.config

    private val extractor =
        AdmobNativeExtractor(sdk, AdFormat.NATIVE, keys, details?.jsonMD?.toInt()?.takeIf { it > 0 })

    init {
        read(adInfo.adObject)
    }

    override fun getAdUnitId(): String? = adInfo.adUnitId

    override fun getMediatorSdk(): AdSdk = adInfo.mediatorSdk

    override fun getAdSize(): AdFormatConfig = adInfo.getFormatConfig(AdFormat.NATIVE)

    override fun getAdSdk(): AdSdk = sdk

    override fun getMetaDataExtractor(): AdMetaData<*> = extractor

    override fun onAdLoaded(adObject: Any?) {
        adInfo.adObject = adObject
        read(adObject)
    }

    private fun read(adObject: Any?) = extractor.parseAdView(WeakReference(nativeAdOf(adObject)))

    /** The Google native ad that the ad object is or holds, else the ad object itself. */
    private fun nativeAdOf(ad: Any?): Any? {
        val md = details?.md?.toInt()?.takeIf { it > 0 }
        return ObjectFactory.create(keys.nativeObjectType, NativeAd::class.java, ad, md)
            ?: ObjectFactory.create(keys.customObjectType, NativeCustomFormatAd::class.java, ad, md)
            ?: ad
    }

    override fun release() = extractor.release()
}
