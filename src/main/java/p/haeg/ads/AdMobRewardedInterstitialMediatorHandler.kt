/*
 * Wraps a Google Mobile Ads rewarded interstitial so that its load and show events feed mediation
 * tracking and the publisher's callbacks. RewardedLoadCallback stores the loaded ad in the shared
 * adRef holder and records response and adapter info on a coroutine. It then resolves adNetwork
 * and, on the main thread, calls the publisher's onAdLoaded and installs FullScreenListener.
 * FullScreenListener relays show, click, impression and dismissal to adNetwork and to the
 * publisher's saved callback. After dismissal or a failed show it drops the ad from adRef.
 */
package p.haeg.ads

import android.text.TextUtils
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.admob.rewardedinterstitial.AHAdmobRewardedInterstitialAd
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdMobRewardedInterstitialMediatorHandler(
    private val mediationParams: MediationParams
) : AbstractAdController<AHAdmobRewardedInterstitialAd>(mediationParams) {

    private val callback = RewardedLoadCallback()
    private val contentCallback = FullScreenListener()
    var fullScreenCallback: FullScreenContentCallback? = null
    private var adEventsHandle: GoogleCustomPaidEventListener? = null

    override fun startRequest() {
        // The listener is installed only once a network adapter was resolved; with no adNetwork
        // the ad keeps the publisher's own callback.
        adNetwork?.let {
            adRef.get()?.rewardedInterstitialAd?.setFullScreenContentCallback(contentCallback)
        }
    }

    override fun getAdInstance(): RewardedInterstitialAdLoadCallback {
        return createAd()
    }

    override fun createAd(): RewardedInterstitialAdLoadCallback {
        return callback
    }

    override fun initRequest() {
    }

    /**
     * The publisher callback is cleared first so no late full-screen event is forwarded during
     * teardown; the paid-event handle is released last.
     */
    override fun destroy() {
        fullScreenCallback = null
        super.destroy()
        releaseHandle()
    }

    fun releaseHandle() {
        adEventsHandle?.clear()
        adEventsHandle = null
    }

    fun createAdInfo(view: AHAdmobRewardedInterstitialAd, publisherID: String?, extra: Any?): MediatorExtraData {
        val rewardedInterstitialAd = view.rewardedInterstitialAd
        // Records adUnitId as a side effect; the `!!` below throws if the ad was already cleared
        // from the holder.
        adUnitId = rewardedInterstitialAd?.adUnitId
        return MediatorExtraData(AdSdk.ADMOB, rewardedInterstitialAd!!, AdFormat.REWARDED_INTERSTITIAL, rewardedInterstitialAd.adUnitId)
    }

    inner class FullScreenListener : FullScreenContentCallback() {
        override fun onAdClicked() {
            super.onAdClicked()
            adNetwork?.onAdClicked()
            fullScreenCallback?.onAdClicked()
        }

        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            adNetwork?.let {
                it.onAdClosed()
            }
            // Dismissal work runs only once the dispatcher's callback fires: state is reset, the
            // publisher is told on the UI thread, and the ad is dropped.
            eventDispatcher.postWithCallback(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, null) {
                reset()
                ClassUtils.postOnUiThread {
                    fullScreenCallback?.onAdDismissedFullScreenContent()
                    onPrepare()
                }
                clearAdReferences()
            }
        }

        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
            super.onAdFailedToShowFullScreenContent(adError)
            fullScreenCallback?.onAdFailedToShowFullScreenContent(adError)
            clearAdReferences()
            onReady()
        }

        override fun onAdImpression() {
            super.onAdImpression()
            fullScreenCallback?.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            eventHandler.onAdShown()
            adNetwork?.onAdShown(adRef.get()?.rewardedInterstitialAd)
            fullScreenCallback?.onAdShowedFullScreenContent()
            onCleared()
        }

        fun clearAdReferences() {
            // Detaches this listener from the ad before dropping the ad, so the released ad no
            // longer reports into this controller.
            adRef.get()?.rewardedInterstitialAd?.fullScreenContentCallback = null
            adRef.get()?.rewardedInterstitialAd = null
        }
    }

    inner class RewardedLoadCallback : RewardedInterstitialAdLoadCallback() {

        override fun onAdLoaded(ad: RewardedInterstitialAd) {
            super.onAdLoaded(ad)
            // Resets state before the new ad replaces any previous one in the holder.
            reset()
            adRef.get()?.rewardedInterstitialAd = ad
            // Takes the first adapter response with no error and a non-empty class name. For
            // example, with responses (error, "X"), (no error, ""), (no error, "Y"), it picks "Y".
            // If none qualifies, the AdMob display name is used.
            val adapterClassNameVendor = ad.responseInfo.adapterResponses.firstOrNull { it.adError == null && !TextUtils.isEmpty(it.adapterClassName) }

            val adapterClassName = adapterClassNameVendor?.adapterClassName ?: AdSdk.ADMOB.displayName
            scope.launch {
                val info = createAdInfo(adRef.get()!!, null, null)
                MediationTracker.trackResponseInfo(ad.responseInfo, info)
                MediationTracker.trackAdapter(ad, info, adapterClassName)
                val callback = (mediationParams.adListener as? RewardedInterstitialAdLoadCallback)
                loadWithRetry(ad, info, adapterClassName)
                // When no network controller was resolved (reportNoFill) the load stops here: adNetwork
                // stays unset and the publisher's onAdLoaded is never called.
                if (reportNoFill(currentLoad, AdFormat.REWARDED_INTERSTITIAL)) return@launch
                adNetwork = currentLoad?.getAdapter()
                adNetwork?.onAdLoaded(currentLoad?.requireContext())
                withContext(Dispatchers.Main) {
                    callback?.onAdLoaded(ad)
                    setupAd(ad)
                    onAttach()
                    // Captures whatever callback the ad holds, including one the publisher set in
                    // onAdLoaded above, before startRequest replaces it with contentCallback. In
                    // the reverse order this field would point at contentCallback and forward to
                    // itself.
                    fullScreenCallback = ad.fullScreenContentCallback
                    startRequest()
                }
            }
        }

        private fun setupAd(ad: RewardedInterstitialAd) {
            // Clears the previous ad's paid-event handle so only one wrapper exists at a time.
            releaseHandle()
            // The getter and setter lambdas let the listener read and replace the ad's
            // onPaidEventListener without holding the ad field directly.
            adEventsHandle = GoogleCustomPaidEventListener({ ad.onPaidEventListener }, { ad.onPaidEventListener = it }, scope, eventDispatcher)
        }

        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAdFailedToLoad(loadAdError)
            (mediationParams.adListener as? RewardedInterstitialAdLoadCallback)?.onAdFailedToLoad(loadAdError)
        }
    }
}
