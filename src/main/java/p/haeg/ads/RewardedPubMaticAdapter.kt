/*
 * Controller for rewarded PubMatic OpenWrap ads mediated through the mediator SDK. The feature
 * manager watches the PubMatic full-screen activity and uses an audio track player, and load
 * handling starts during construction. When the ad's activity is displayed, it posts the
 * player-data-ready event with that activity after the base handling.
 */
package p.haeg.ads

import android.app.Activity
import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

internal class RewardedPubMaticAdapter(adNetworkParams: AdNetworkParams) :
    BaseAdController(adNetworkParams, createRequest(adNetworkParams), false) {
    init {
        handleAdLoaded(adNetworkParams.adObject, adNetworkParams.mediatorExtraData, null, null)
    }

    companion object {
        /**
         * Lives in the companion so the feature manager can be built from the constructor argument
         * alone, before the base constructor runs.
         */
        fun createRequest(adNetworkParams: AdNetworkParams): FeatureManager {
            return FeatureManager(
                AdContainerParams(
                    adNetworkParams.eventBus,
                    adNetworkParams.coroutineScope,
                    AdSdk.OPEN_WRAP_DFP,
                    listOf("com.pubmatic.sdk.webrendering.ui.POBFullScreenActivity"),
                    AdFormat.REWARDED,
                    adNetworkParams.mediatorExtraData.mediatorSdk,
                    adNetworkParams.mediatorExtraData.adUnitId,
                    createProfile(adNetworkParams)
                )
            )
        }

        fun createProfile(adNetworkParams: AdNetworkParams) =
            AudioTrackPlayer(
                PlayerParams(
                    AdSdk.OPEN_WRAP_DFP,
                    AdFormat.REWARDED,
                    AdContentType.VAST,
                    adNetworkParams.coroutineScope,
                    AdObjectType.UNCACHEABLE,
                    kotlinx.coroutines.Dispatchers.Default,
                    kotlinx.coroutines.Dispatchers.Main,
                    null,
                    PlayerConfigOwner.AD
                )
            )

    }

    override fun bindAd(adObject: Any?, mediatorExtraData: MediatorExtraData?) {
        // Without an ad object, mediator data or an extractor castable to AdMetaDataExtractor, no
        // adapter is set and any earlier one stays.
        if (adObject == null) return
        if (mediatorExtraData == null) return
        @Suppress("UNCHECKED_CAST")
        val extractor = adNetworkParams.metaDataExtractor as? AdMetaDataExtractor<Any?> ?: return
        adapter = AdObjectWrapper(
            adObject, listener?.adParams?.activityNames, AdFormat.REWARDED, mediatorExtraData, extractor, eventBus
        )

    }

    override fun onAdActivityDisplayed(activity: Activity?) {
        super.onAdActivityDisplayed(activity)
        eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, activity)
    }


}
