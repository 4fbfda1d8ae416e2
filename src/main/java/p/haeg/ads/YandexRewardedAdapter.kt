/*
 * Builds the controller for rewarded Yandex ads on top of BaseAdController. The Factory sets up an
 * AudioTrackPlayer for VAST data and the Yandex ad activity name. init fetches the Yandex rewarded
 * config and starts load handling, and bindAd wraps the ad with the extractor already on the
 * params.
 */
package p.haeg.ads

import android.app.Activity
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.Dispatchers

class YandexRewardedAdapter(adNetworkParams: AdNetworkParams) :
    BaseAdController(adNetworkParams, FACTORY.buildParams(adNetworkParams), false) {

    /**
     * The value is fetched with a safe cast, so it is null when the config is absent or of another
     * type.
     */
    private var yandexConfig: YandexRewardedConfig? = null

    /**
     * The config is loaded before handleAdLoaded runs, and this controller never sets
     * metaDataExtractor itself, so bindAd depends on one already being on the params.
     */
    init {
        loadYandexConfig()
        this.handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    /**
     * Nothing is built when the ad object or mediator data is null or the extractor is not an
     * AdMetaDataExtractor.
     */
    override fun bindAd(adObject: Any?, mediatorData: MediatorExtraData?) {
        if (adObject == null) return
        if (mediatorData == null) return
        (adNetworkParams.metaDataExtractor as? AdMetaDataExtractor<Any>)?.let { metaData ->
            adapter = YandexAdWrapper(
                adObject,
                listener?.adParams?.activityNames,
                AdFormat.REWARDED,
                mediatorData,
                metaData,
                eventBus
            )
        } ?: return
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // Unlike a bare post, the event goes out only for a non-null activity.
        activity?.let { eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, it) }
    }

    override fun getVerificationStatus(): VerificationStatus {
        // The same value is returned regardless of the ad's state.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun destroy() {
        super.destroy()
        // The config is fetched again after the base teardown finishes.
        loadYandexConfig()
    }

    fun loadYandexConfig() {
        yandexConfig = ConfigManager.getInstance().getConfig(AdSdk.YANDEX, AdFormat.REWARDED) as? YandexRewardedConfig
    }

    fun onAdObject(adObject: Any?) {
        adNetworkParams.adObject = adObject
    }

    companion object {
        private val FACTORY = Factory()
    }

    class Factory {

        fun buildParams(adNetworkParams: AdNetworkParams): FeatureManager {
            // The same type drives reflection, and its name serves as the stats key.
            val adObjectType = AdObjectType.YANDEX_REWARDED_AUDIO_TRACK
            val playerParams = PlayerParams(
                adSdk = AdSdk.YANDEX,
                adFormat = AdFormat.REWARDED,
                adDataType = AdContentType.VAST,
                coroutineScope = ScopeProvider.scope,
                reflectionId = adObjectType,
                playerExtractorDispatcher = Dispatchers.Default,
                callbackDispatcher = Dispatchers.Main,
                sharedPrefKeyForStats = adObjectType.name,
                playerConfigOwner = PlayerConfigOwner.AD
            )

            // No poller settings are passed, so the audio-track player receives only playerParams.
            val adParams = AdContainerParams(
                eventBus = adNetworkParams.eventBus,
                scope = ScopeProvider.scope,
                adNetwork = AdSdk.YANDEX,
                activityNames = listOf("com.yandex.mobile.ads.common.AdActivity"),
                adFormat = AdFormat.REWARDED,
                mediation = adNetworkParams.mediatorExtraData.mediatorSdk,
                adUnitId = adNetworkParams.mediatorExtraData.adUnitId,
                playerConfig = AudioTrackPlayer(playerParams)
            )
            return FeatureManager(adParams)
        }
    }
}
