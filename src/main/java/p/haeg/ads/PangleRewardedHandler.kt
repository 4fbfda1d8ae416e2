/*
 * Sits between the Pangle SDK and the publisher for a rewarded ad. The publisher's load listener
 * is kept aside, while the internal listener returned by createAd receives Pangle's result first.
 * On a load, the ad is recorded, the interaction listener is attached, and mediator data is built.
 * A PangleRewardedAdapter is then created on the scope before the publisher hears of the ad. Show,
 * click and dismiss events are passed on to that adapter.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class PangleRewardedHandler(mediationParams: MediationParams) : AbstractAdController<PAGRewardedAd>(mediationParams) {

    /**
     * The cast throws ClassCastException when the mediation listener is not a
     * PAGRewardedAdLoadListener.
     */
    var loadCallback = mediationParams.adListener as PAGRewardedAdLoadListener

    init {
        load()
    }

    private val internalLoadListener = object : PAGRewardedAdLoadListener {

        override fun onAdLoaded(rewardedAd: PAGRewardedAd) {
            // reset clears the previous ad's state first. adRef must be set before buildAdData,
            // which dereferences adRef with !!.
            reset()
            adRef = WeakReference(rewardedAd)
            rewardedAd.setAdInteractionListener(interactionListener)
            val extraData = buildAdData(rewardedAd, null, null)
            extraData.adNetworkSdk = AdSdk.PANGLE
            // With a null scope, neither the adapter is built nor the publisher told of the load.
            scope?.launch {
                val networkParams = AdNetworkParams(eventHandler, extraData, rewardedAd, eventDispatcher, listener)
                adNetwork = PangleRewardedAdapter(networkParams)
                adNetwork?.onAdLoaded(rewardedAd)
                // The publisher's load callback is delivered on the main thread
                withContext(Dispatchers.Main) {
                    loadCallback.onAdLoaded(rewardedAd)
                }
            }
        }

        // Errors skip the adapter and go straight to the publisher.
        override fun onError(code: Int, message: String) {
            loadCallback.onError(code, message)
        }
    }

    val interactionListener: PAGRewardedAdInteractionListener = object : PAGRewardedAdInteractionListener {

        override fun onUserEarnedReward(item: PAGRewardItem?) {

        }

        override fun onUserEarnedRewardFail(code: Int, message: String?) {

        }

        override fun onAdShowed() {
            eventHandler.onAdShown()
            // Plain let rather than ?.let means onAdShown still runs, receiving null if the ad was
            // collected.
            adRef?.get().let {
                adNetwork?.onAdShown(it)
            }
        }

        override fun onAdClicked() {
            adNetwork?.onAdClicked()
        }

        override fun onAdDismissed() {
            adNetwork?.onAdClosed()
        }
    }

    override fun startRequest() {

    }

    override fun createAd() = internalLoadListener

    fun buildAdData(ad: PAGRewardedAd?, adUnitId: String?, extra: Any?): MediatorExtraData {
        // The tag id is read from the ad held in adRef, not from the ad argument. A non-String
        // value becomes null, and a null ad is replaced by a plain Any.
        val tagId = adRef!!.get()?.mediaExtraInfo?.get("tag_id")
        return MediatorExtraData(AdSdk.PANGLE, ad ?: Any(), AdFormat.REWARDED, tagId as? String)
    }

    override fun initRequest() {

    }
}
