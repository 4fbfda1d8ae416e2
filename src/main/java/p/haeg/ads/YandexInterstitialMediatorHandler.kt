/*
 * Sits between Yandex and the publisher's interstitial load listener. internalListener receives
 * the load, attaches eventListener, and builds request params. It then resolves an adapter on the
 * params' coroutine scope and forwards onAdLoaded to the publisher on Main only after that work
 * completes. Show, dismiss and click events then flow through eventListener to adNetwork, and load
 * failures pass straight through.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

class YandexInterstitialMediatorHandler(adMediationParams: MediationParams)
    : AbstractAdController<InterstitialAd>(adMediationParams) {

    /**
     * Null when the publisher's listener is not a Yandex interstitial load listener, in which case
     * no callbacks are forwarded.
     */
    private val adLoadListener: InterstitialAdLoadListener? =
        adMediationParams.adListener as? InterstitialAdLoadListener

    init {
        load()
    }

    override fun createAd(): InterstitialAdLoadListener? {
        return internalListener as? InterstitialAdLoadListener
    }


    override fun initRequest() {
        //not needed
    }

    override fun startRequest() {
        //not needed
    }

    fun createAdData(
        interstitialAd: InterstitialAd?,
        mediationUnitId: String?,
        extraData: Any?,
    ): MediatorExtraData {
        // Also stores the ad unit id on the handler. A null ad throws NullPointerException at the
        // !! below.
        adUnitId = interstitialAd?.info?.adUnitId
        return MediatorExtraData(
            mediatorSdk = AdSdk.YANDEX,
            adObject = interstitialAd!!,
            adFormat = AdFormat.INTERSTITIAL,
            adUnitId = adUnitId
        )
    }

    val internalListener = object : InterstitialAdLoadListener {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            // reset() runs before the new reference and event listener are set.
            reset()
            // Only a weak reference is kept, so adRef.get() may be null by the time onAdShown
            // runs.
            adRef = WeakReference(interstitialAd)
            interstitialAd.apply {
                adEventListener = eventListener
            }

            val adNetworkParams = createRequest(
                interstitialAd,
                createAdData(adRef.get(), null, null),
                "YandexMediationAdapter"
            )
            adNetworkParams.coroutineScope.launch {
                currentLoad = AdapterFactory2.resolveAdapter(adNetworkParams)
                // On no fill the coroutine stops with adNetwork unchanged, but the completion
                // handler still notifies the publisher.
                if (reportNoFill(currentLoad, AdFormat.INTERSTITIAL)) return@launch
                adNetwork = currentLoad.getAdapter()
                adNetwork?.onAdLoaded(currentLoad.requireContext())
            }.invokeOnCompletion {
                // The publisher's listener is notified once processing has finished, whatever the outcome
                ScopeProvider.defaultScope.launch(kotlinx.coroutines.Dispatchers.Main) {
                    adLoadListener?.onAdLoaded(interstitialAd)
                }
            }
        }

        override fun onAdFailedToLoad(error: AdRequestError) {
            // Failures are forwarded without creating params or an adapter.
            adLoadListener?.onAdFailedToLoad(error)
        }
    }

    private val eventListener = object : InterstitialAdEventListener{
        override fun onAdShown() {
            adNetwork?.onAdShown(adRef.get())
        }

        override fun onAdFailedToShow(adError: AdError) {
        }

        override fun onAdDismissed() {
            adNetwork?.onAdClosed()
        }

        override fun onAdClicked() {
            adNetwork?.onAdClicked()
        }

        override fun onAdImpression(impressionData: ImpressionData?) {
        }

    }


}
