/*
 * Wraps Pangle interstitial loading. The local load listener stores the loaded ad weakly, attaches
 * the interaction listener and builds extra data. On the coroutine scope it then creates the
 * network instance, reports the load to it and calls the caller's listener on the main thread.
 * Load errors go straight to the caller's listener. Interaction callbacks forward clicks,
 * dismissals and shows to the network instance.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Controller for Pangle interstitials
 */
internal class PangleInterstitialController(
    mediationParams: MediationParams
) : AbstractAdController<PAGInterstitialAd>(mediationParams) {

    private var localAdListener: PAGInterstitialAdLoadListener
    private var adLoadListener: PAGInterstitialAdLoadListener

    private val interactionListener: PAGInterstitialAdInteractionListener

    init {
        // A hard cast: params carrying a listener of another type make construction throw.
        adLoadListener = mediationParams.adListener as PAGInterstitialAdLoadListener
        load()
        localAdListener = object : PAGInterstitialAdLoadListener {
            override fun onAdLoaded(interstitialAd: PAGInterstitialAd) {
                reset()
                // Held weakly so the controller does not keep the ad alive; it must be set before
                // buildAdInfo, which reads the tag id through it.
                adRef = WeakReference(interstitialAd)
                interstitialAd.setAdInteractionListener(interactionListener)
                val adInfo = buildAdInfo(interstitialAd, null, null).apply {
                    adNetworkSdk = AdSdk.PANGLE
                }
                // With no scope nothing runs, so no network instance exists and the caller never
                // hears of the load.
                scope?.launch {
                    adNetwork = AdNetworkInstance(
                        AdNetworkParams(
                            eventHandler, adInfo, interstitialAd, eventDispatcher, listener
                        )
                    )
                    adNetwork?.onAdLoaded(interstitialAd)
                    withContext(Dispatchers.Main) {
                        adLoadListener.onAdLoaded(interstitialAd)
                    }
                }
            }

            override fun onError(code: Int, message: String) {
                adLoadListener.onError(code, message)
            }
        }
        interactionListener = object : PAGInterstitialAdInteractionListener {
            override fun onAdClicked() {
                adNetwork?.onAdClicked()
            }

            override fun onAdDismissed() {
                adNetwork?.onAdClosed()
            }

            override fun onAdShowed() {
                eventHandler.onAdShown()
                // If the ad has been collected, the instance gets null.
                adNetwork?.onAdShown(
                    adRef?.get()
                )
            }
        }
    }


    /**
     * Returns the [PAGInterstitialAdLoadListener] used for Pangle
     */
    override fun createAd(): PAGInterstitialAdLoadListener = localAdListener

    /**
     * Builds the [MediatorExtraData] for a Pangle interstitial
     */
    fun buildAdInfo(rewardedAd: PAGInterstitialAd?, rewardItem: String?, rewardExtras: Any?): MediatorExtraData {
        // Read from the stored reference, not the parameter; a missing or non-string tag id yields
        // null.
        val tagId = adRef.get()?.mediaExtraInfo?.get("tag_id") as? String
        val ad = rewardedAd ?: Object()
        return MediatorExtraData(AdSdk.PANGLE, ad, AdFormat.INTERSTITIAL, tagId)
    }

    override fun initRequest() {
    }

    override fun startRequest() {
    }

}
