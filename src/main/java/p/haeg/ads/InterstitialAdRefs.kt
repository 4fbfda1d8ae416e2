/*
 * Holds weak references to an OpenWrap interstitial, its Ad Manager ad and its listener, and
 * builds the Ad Manager callbacks from them. Callbacks are built only while all three are still
 * alive. For each callback, ObjectFactory is asked first; only when it yields nothing is a local
 * ContentCallback or LoadCallback created, and that fallback is kept in a field. clearReferences
 * drops every reference.
 */
package p.haeg.ads

import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial
import java.lang.ref.WeakReference

internal class InterstitialAdRefs(
    openWrapDFPAd: POBInterstitial,
    ad: AdManagerInterstitialAd?,
    listener: POBInterstitial.POBInterstitialListener?
) {
    private var interstitialRef: WeakReference<POBInterstitial>? = WeakReference(openWrapDFPAd)
    private var adRef: WeakReference<AdManagerInterstitialAd?>? = WeakReference(ad)
    private var listenerRef: WeakReference<POBInterstitial.POBInterstitialListener?>? = WeakReference(listener)
    var loadCallback: AdManagerInterstitialAdLoadCallback? = null
    private var contentCallback: FullScreenContentCallback? = null

    fun resolveLoadCallback(): AdManagerInterstitialAdLoadCallback? {
        val interstitial = interstitialRef?.get()
        val ad = adRef?.get()
        val listener = listenerRef?.get()
        return buildCallbacks(interstitial, ad, listener)
    }

    private fun buildCallbacks(
        interstitial: POBInterstitial?,
        ad: AdManagerInterstitialAd?,
        listener: POBInterstitial.POBInterstitialListener?
    ): AdManagerInterstitialAdLoadCallback? {
        // If any referent has been collected, no callback is attached and null is returned.
        if (interstitial == null || ad == null || listener == null) return null
        attachContentCallback(interstitial, ad, listener)
        return createLoadCallback(interstitial, listener)
    }

    private fun attachContentCallback(
        interstitial: POBInterstitial,
        ad: AdManagerInterstitialAd?,
        listener: POBInterstitial.POBInterstitialListener
    ) {
        val adapted = ObjectFactory.create(
            AdObjectType.UNCACHEABLE,
            FullScreenContentCallback::class.java,
            interstitial,
            4
        )
        // When the factory supplies an object, the ad's content callback is left untouched here.
        if (adapted != null || ad == null) return
        val callback = ContentCallback(listener, interstitial).also {
            contentCallback = it
        }
        ad.fullScreenContentCallback = callback
    }

    private fun createLoadCallback(
        interstitial: POBInterstitial,
        listener: POBInterstitial.POBInterstitialListener
    ): AdManagerInterstitialAdLoadCallback? {
        // A factory-made load callback is returned as-is and not stored; only the fallback
        // LoadCallback is kept in loadCallback.
        return ObjectFactory.create(
            AdObjectType.UNCACHEABLE,
            AdManagerInterstitialAdLoadCallback::class.java,
            interstitial,
            1
        ) ?: LoadCallback(listener, interstitial).also {
            loadCallback = it
        }
    }

    fun clearReferences() {
        interstitialRef?.clear()
        adRef?.clear()
        listenerRef?.clear()
        loadCallback = null
        contentCallback = null
    }
}
