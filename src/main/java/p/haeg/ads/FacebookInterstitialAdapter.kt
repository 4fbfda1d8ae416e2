package p.haeg.ads

import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * The wrapper of a Meta interstitial that FacebookInterstitialLoader resolved: its extractor reads
 * the ad's response JSON from the InterstitialAd (creative id "ct"), where the Meta interstitial
 * config's "data" says, and the engine's verification session checks the ad against the block rules.
 */
class FacebookInterstitialAdapter(private val adNetworkParams: AdNetworkParams) : CachedAdWrapper {
    private val extractor = object : JsonMetaDataExtractor("ct") {
        override fun readJson(ad: Any): JSONObject? {
            val config = ConfigManager.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL)
                as? FacebookInterstitialConfig ?: return null
            val data = config.adDataConfig
            return AdMetadataParser.parse(AdObjectType.FACEBOOK_INTERSTITIAL_OBJECT, ad, data.me, data.keys,
                data.getActualMd(adNetworkParams.mediatorExtraData.mediatorSdk, AdFormat.INTERSTITIAL))
        }
    }

    private val wrapper = object : AdEvents {
        override fun getAdUnitId(): String? = adNetworkParams.adUnitId

        override fun getMediatorSdk(): AdSdk = adNetworkParams.mediatorExtraData.mediatorSdk

        override fun getAdSize(): AdFormatConfig = adNetworkParams.mediatorExtraData.getFormatConfig(AdFormat.INTERSTITIAL)

        override fun getAdSdk(): AdSdk = AdSdk.FACEBOOK

        override fun getMetaDataExtractor(): AdMetaData<*> = extractor

        override fun onAdLoaded(adObject: Any?) {
            adObject?.let { extractor.parseAdView(WeakReference(it)) }
        }
    }

    private val adResult: AdResult

    init {
        wrapper.onAdLoaded(adNetworkParams.adObject)
        adResult = AdVerificationSession<Any>(
            AdHandlerBundle(MediationAdFactory(), wrapper), adNetworkParams, null, adNetworkParams.eventBus,
            adNetworkParams.listener, adNetworkParams.eventHandler,
        ).runVerification() ?: AdResult(AdStateResult.UNKNOWN)
    }

    override fun getAdResult(): AdResult = adResult

    override fun getAdSdk(): AdSdk = AdSdk.FACEBOOK

    override fun release() {
        extractor.release()
        adResult.releaseResources()
    }
}
