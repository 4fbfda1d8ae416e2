/*
 * Checks a Meta interstitial. The companion builds its FeatureManager for FACEBOOK and
 * INTERSTITIAL, and the init block passes the ad and the mediator data to handleAdLoaded. The
 * private wrapper holds the ad weakly and feeds it to an extractor, which reads the JSON only when
 * it is asked for it.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * The controller of a Meta interstitial that FacebookInterstitialLoader resolved: its wrapper's
 * extractor reads the ad's response JSON from the InterstitialAd (creative id "ct"), where the Meta
 * interstitial config's "data" says, and BaseAdController verifies the ad as soon as it is built.
 */
class FacebookInterstitialAdapter(adNetworkParams: AdNetworkParams) :
    BaseAdController(adNetworkParams, createFeatureManager(adNetworkParams), true) {

    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // A null ad or null mediator data returns early and leaves adapter unassigned.
        adapter = Wrapper(adObject ?: return, mediatorExtraData ?: return, eventBus)
    }

    private class Wrapper(adObject: Any, private val extra: MediatorExtraData, eventBus: EventBus) :
        AdWrapperBase(null, eventBus) {
        private val extractor = object : JsonMetaDataExtractor("ct") {
            override fun readJson(ad: Any): JSONObject? {
                // The config is looked up on every read. If it is missing or is not a
                // FacebookInterstitialConfig, no JSON is read and null comes back.
                val config = ConfigManager.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.INTERSTITIAL)
                    as? FacebookInterstitialConfig ?: return null
                val data = config.adDataConfig
                return AdMetadataParser.parse(AdObjectType.FACEBOOK_INTERSTITIAL_OBJECT, ad, data.me, data.keys,
                    data.getActualMd(extra.mediatorSdk, AdFormat.INTERSTITIAL))
            }
        }

        init {
            setAdObjectRef(WeakReference(adObject))
        }

        override fun getAdUnitId(): String? = extra.adUnitId

        override fun getMediatorSdk(): AdSdk = extra.mediatorSdk

        override fun getAdSize(): AdFormatConfig = extra.getFormatConfig(AdFormat.INTERSTITIAL)

        override fun getAdSdk(): AdSdk = AdSdk.FACEBOOK

        override fun getMetaDataExtractor(): AdMetaData<*> = extractor

        /**
         * Uses the weakly held ad when none is passed. If that ad is gone too, the extractor is
         * given nothing.
         */
        override fun onAdLoaded(adObject: Any?) {
            (adObject ?: getAdObjectRef())?.let { extractor.parseAdView(WeakReference(it)) }
        }

        override fun release() {
            extractor.release()
        }
    }

    companion object {
        /**
         * It is called as a constructor argument, so it runs before BaseAdController's constructor
         * and before the init block.
         */
        private fun createFeatureManager(params: AdNetworkParams): FeatureManager {
            val extra = params.mediatorExtraData
            return FeatureManager(
                AdContainerParams(
                    params.eventBus, ScopeProvider.scope, AdSdk.FACEBOOK, emptyList(),
                    AdFormat.INTERSTITIAL, extra.mediatorSdk, extra.adUnitId, null,
                )
            )
        }
    }
}
