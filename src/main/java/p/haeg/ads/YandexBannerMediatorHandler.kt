/*
 * Sits between the Yandex SDK and the publisher's BannerAdEventListener for a banner. An internal
 * listener receives each event, updates the resolved ad network adapter where relevant, logs the
 * event and forwards it to the publisher. On load it builds mediator extra data and a request,
 * then resolves the adapter in a coroutine. Only after that does it report the load to the
 * publisher on the main thread.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class YandexBannerMediatorHandler(
    mediationParams: MediationParams,
) : AbstractAdController<BannerAdView>(
    mediationParams
) {

    private var bannerListener: BannerAdEventListener? = null
    private val mediationUnitId = mediationParams.mediationUnitId


    init {
        // A listener of any other type leaves this null, and events are then not forwarded to the
        // publisher.
        bannerListener = mediationParams.adListener as? BannerAdEventListener
        load()
    }

    private val internalListener = object : BannerAdEventListener {
        override fun onAdClicked() {
            adNetwork?.onAdClicked()
            AhLogger.log("Yandex onAdClicked")
            bannerListener?.onAdClicked()
        }

        override fun onAdFailedToLoad(error: AdRequestError) {
            AhLogger.log("Yandex onAdFailedToShow")
            bannerListener?.onAdFailedToLoad(error)
        }

        override fun onAdLoaded() {
            reset()
            // This line and the next both need the banner still held by adRef; if the reference
            // has been cleared, the !! throws.
            val mediatorExtraData = createExtraData(adRef.get(), null, null)
            val request = createRequest(adRef.get()!!, mediatorExtraData, "YandexMediationAdapter")
            request.coroutineScope.launch {
                currentLoad = AdapterFactory2.resolveAdapter(request)
                // On no fill the adapter is not stored or notified, but the publisher still
                // receives onAdLoaded below.
                if (reportNoFill(currentLoad, AdFormat.BANNER)) return@launch

                adNetwork = currentLoad.getAdapter()
                adNetwork?.onAdLoaded(currentLoad.requireContext())
            }.invokeOnCompletion {
                // invokeOnCompletion fires on any completion, including failure or cancellation,
                // so the publisher callback is posted to the main dispatcher every time.
                ScopeProvider.defaultScope.launch(Dispatchers.Main) {
                    bannerListener?.onAdLoaded()
                }
            }
        }

        override fun onImpression(data: ImpressionData?) {
            AhLogger.log("Yandex onAdImpression")
            bannerListener?.onImpression(data)
        }

        override fun onLeftApplication() {
            adNetwork?.onAdClosed()
            AhLogger.log("Yandex onLeftApplication")
            bannerListener?.onLeftApplication()
        }

        override fun onReturnedToApplication() {
            adNetwork?.onAdReturnedToApp(adRef.get())
            AhLogger.log("Yandex onLeftApplication")
            bannerListener?.onReturnedToApplication()
        }
    }

    override fun createAd(): BannerAdEventListener? {
        // Hands out the intercepting listener rather than the publisher's own.
        return internalListener
    }

    override fun startRequest() {

    }

    override fun initRequest() {

    }

    fun createExtraData(adInstance: BannerAdView?, ref: String?, bannerListener: Any?): MediatorExtraData {
        // Sets the controller's adUnitId to the publisher's mediation unit id before building the
        // extra data.
        adUnitId = mediationUnitId
        return MediatorExtraData(
            AdSdk.YANDEX,
            adInstance!!,
            AdFormat.BANNER,
            adUnitId
        )
    }


}
