package p.haeg.ads

import android.app.Activity
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

class YandexRewardedAdapter(adNetworkParams: AdNetworkParams) :
    BaseAdNetwork(adNetworkParams, FACTORY.buildParams(adNetworkParams), false) {

    private var yandexConfig: YandexRewardedConfig? = null

    /**
     * yandexConfig is read before the ad object is attached, and stays null when no stored config
     * exists or it is not a YandexRewardedConfig.
     */
    init {
        loadYandexConfig()
        this.attachAdObject(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null)
    }

    override fun createAdWrapper(adObject: Any?, mediatorData: MediatorExtraData?) {
        // No wrapper is built when either argument is null or the extractor is not an
        // AdMetaDataExtractor, and any existing adWrapper is left unchanged.
        if (adObject == null) return
        if (mediatorData == null) return
        (params.metaDataExtractor as? AdMetaDataExtractor)?.let { metaData ->
            adWrapper = YandexAdWrapper(
                adObject,
                featureManager?.adParams?.classFullPath,
                AdFormat.REWARDED,
                mediatorData,
                metaData,
                eventBus
            )
        } ?: return
    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        // The player-data event is posted only when an activity is given.
        activity?.let { eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, it) }
    }

    override fun getVerificationStatus(): VerificationStatus {
        // Verification never waits for this adapter.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun reset() {
        // The config is re-read after the base reset, so a config stored since construction takes
        // effect.
        super.reset()
        loadYandexConfig()
    }

    fun loadYandexConfig() {
        yandexConfig = ConfigManager.getInstance().getConfig(AdSdk.YANDEX, AdFormat.REWARDED) as? YandexRewardedConfig
    }

    override fun onAdObject(adObject: Any?) {
        updateAdObject(adObject)
    }

    companion object {
        private val FACTORY = Factory()
    }

    class Factory {

        fun buildParams(adNetworkParams: AdNetworkParams): FeatureManager {
            // The enum name doubles as the prefs key below, so the key is
            // "YANDEX_REWARDED_AUDIO_TRACK".
            val adObjectType = AdObjectType.YANDEX_REWARDED_AUDIO_TRACK
            val playerParams = PlayerParams(
                adSdk = AdSdk.YANDEX,
                adFormat = AdFormat.REWARDED,
                contentType = AdContentType.VAST,
                coroutineScope = adNetworkParams.coroutineScope,
                adObjectType = adObjectType,
                dispatcher = kotlinx.coroutines.c1_2.a(),
                callbackDispatcher = kotlinx.coroutines.c1_2.c(),
                prefsKey = adObjectType.name,
                configOwner = PlayerConfigOwner.AD
            )

            val adParams = AdContainerParams(
                eventBus = adNetworkParams.eventBus,
                coroutineScope = adNetworkParams.coroutineScope,
                adSdk = AdSdk.YANDEX,
                classFullPath = listOf("com.yandex.mobile.ads.common.AdActivity"),
                adFormat = AdFormat.REWARDED,
                mediatorSdk = adNetworkParams.mediatorExtraData.mediatorSdk,
                mediationUnitId = adNetworkParams.mediatorExtraData.mediationUnitId,
                playerParams = YandexAudioTrackDetector(playerParams)
            )
            return FeatureManager(adParams)
        }
    }
}
