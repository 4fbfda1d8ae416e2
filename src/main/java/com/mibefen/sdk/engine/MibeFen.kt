package com.mibefen.sdk.engine

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.mibefen.sdk.configuration.AHSdkConfiguration
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.diagnostic.AHAdAnalyzedResult
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import com.mibefen.sdk.engine.listeners.AHAnalyze
import com.mibefen.sdk.engine.listeners.AHListener
import com.mibefen.sdk.engine.listeners.AdAnalyzedInfo
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.listeners.OnMibeFenInitializationCompleteListener
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import p.haeg.ads.AbnormalAdManager
import p.haeg.ads.AdEventCallback
import p.haeg.ads.AdEventType
import p.haeg.ads.AdNetworkParams
import p.haeg.ads.AdNetworkParamsHolder
import p.haeg.ads.AdNetworkSdkResolver
import p.haeg.ads.AhCallback
import p.haeg.ads.AhConfigHolder
import p.haeg.ads.EventBus
import p.haeg.ads.MediatorExtraData
import p.haeg.ads.ScopeProvider
import p.haeg.ads.SyncResult
import p.haeg.ads.UanManager

/**
 * The verification library's entry point. initialize starts the engine's config sync; the add
 * methods wrap a mediator's ad listener so that every loaded ad is verified before the publisher
 * hears of it, and the get methods report the result for that ad.
 */
object MibeFen {
    @Volatile
    private var appContext: Context? = null

    @Volatile
    private var configuration: AHSdkConfiguration? = null

    /**
     * Each added ad's verification, reached weakly: it lives as long as the wrapped listener that
     * the ad holds, and the values never keep their ad alive.
     */
    private val verifications: MutableMap<Any, WeakReference<AdVerification>> =
        Collections.synchronizedMap(WeakHashMap())

    @JvmStatic
    fun getContext(): Context? = appContext

    /**
     * Tells the listener once: onSuccess after the first config sync (on the main thread), or
     * onFailure at once for a second call, a blank key, or a failed sync.
     */
    @JvmStatic
    fun initialize(
        context: Context,
        configuration: AHSdkConfiguration,
        listener: OnMibeFenInitializationCompleteListener?
    ) {
        synchronized(this) {
            if (this.configuration != null) {
                listener?.onFailure(InitializationFailureReason.ALREADY_INITIALIZED)
                return
            }
            if (configuration.apiKey.isBlank()) {
                listener?.onFailure(InitializationFailureReason.MISSING_API_KEY)
                return
            }
            appContext = context.applicationContext ?: context
            this.configuration = configuration
        }
        ForegroundActivityManager.start(appContext as? Application)
        val mainDispatcher = Executor { Handler(Looper.getMainLooper()).post(it) }.asCoroutineDispatcher()
        val told = AtomicBoolean(false)
        AhConfigHolder.initialize(Dispatchers.IO, mainDispatcher, AhCallback { result ->
            if (result != SyncResult.SUCCESS_PERIODIC && !told.getAndSet(true)) {
                sendEarlierRecords()
                if (result == SyncResult.SUCCESS) listener?.onSuccess()
                else listener?.onFailure(InitializationFailureReason.CONFIG_SYNC_FAILED)
            }
        })
    }

    /**
     * What earlier sessions left: ads still open when the app was killed are marked so, then the
     * abnormal ads and the UAN events are sent, one after the other.
     */
    private fun sendEarlierRecords() {
        val inOrder = Dispatchers.IO.limitedParallelism(1)
        AbnormalAdManager.updateReturnToAppTimestamp(System.currentTimeMillis(), inOrder)
        AbnormalAdManager.sendData(inOrder)
        UanManager.sendUan()
    }

    @JvmStatic
    fun <T : Any> addInterstitial(mediator: AdSdk, ad: Any, listener: T, ahListener: AHListener?): T =
        wrap(mediator, ad, AdFormat.INTERSTITIAL, listener, ahListener)

    @JvmStatic
    fun <T : Any> addRewardedAd(mediator: AdSdk, ad: Any, listener: T, ahListener: AHListener?): T =
        wrap(mediator, ad, AdFormat.REWARDED, listener, ahListener)

    /** UNKNOWN for an ad that was never added or not loaded yet. */
    @JvmStatic
    fun getInterstitialResult(ad: Any?): AdResult = resultOf(ad)

    @JvmStatic
    fun getRewardedResult(ad: Any?): AdResult = resultOf(ad)

    private fun resultOf(ad: Any?): AdResult =
        ad?.let { verifications[it]?.get()?.result } ?: AdResult(AdStateResult.UNKNOWN)

    /**
     * Returns a listener of the same interfaces that hands every call on to the publisher's
     * listener, verifying the ad first when the mediator reports it loaded.
     */
    private fun <T : Any> wrap(mediator: AdSdk, ad: Any, format: AdFormat, listener: T, ahListener: AHListener?): T {
        val config = checkNotNull(configuration) { "MibeFen is not initialized" }
        val params = AdNetworkParams(MediatorExtraData(mediator, ad, format), EventBus(ScopeProvider.scope)).apply {
            this.listener = ahListener
            eventHandler = AdEventCallback()
        }
        val verification = AdVerification(params, config, ahListener)
        verifications[ad] = WeakReference(verification)
        val interfaces = generateSequence<Class<*>>(listener.javaClass) { it.superclass }
            .flatMap { it.interfaces.asSequence() }.distinct().toList().toTypedArray()
        @Suppress("UNCHECKED_CAST")
        return Proxy.newProxyInstance(listener.javaClass.classLoader, interfaces) { _, method, args ->
            if (method.declaringClass != Any::class.java) verification.onEvent(method.name, args?.firstOrNull())
            try {
                method.invoke(listener, *(args ?: emptyArray()))
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        } as T
    }

    /** One added ad: its engine params and the result of its latest verification. */
    private class AdVerification(
        val params: AdNetworkParams,
        val configuration: AHSdkConfiguration,
        val ahListener: AHListener?,
    ) {
        /** The engine's controller for an ad whose mediator names its network. */
        private val controller = AdNetworkParamsHolder(params)

        @Volatile
        var result = AdResult(AdStateResult.UNKNOWN)

        fun onEvent(name: String, mediatedAd: Any?) {
            when (name) {
                "onAdLoaded" -> verify(mediatedAd)
                "onAdDisplayed" -> params.eventBus.post(AdEventType.ON_AD_DISPLAYED, mediatedAd)
                "onAdClicked" -> params.eventBus.post(AdEventType.ON_AD_CLICKED, mediatedAd)
                "onAdHidden" -> params.eventBus.post(AdEventType.ON_AD_CLOSED, mediatedAd)
            }
        }

        /**
         * An ad of a network outside the targeted ones stays UNKNOWN; debug may block all;
         * otherwise the controller's wrapper (a BaseAdController) checks the ad against the block
         * rules through its detector's AdVerificationSession, and tells the listener itself.
         */
        private fun verify(mediatedAd: Any?) {
            val extra = params.mediatorExtraData
            extra.adNetworkName = read(mediatedAd, "getNetworkName")
            read(mediatedAd, "getAdUnitId")?.let { extra.adUnitId = it }
            extra.creativeId = read(mediatedAd, "getCreativeId")
            extra.adNetworkSdk = extra.adNetworkName?.let { AdNetworkSdkResolver.resolveSdk(it) } ?: AdSdk.NONE
            params.eventBus.post(AdEventType.ON_AD_LOADED, mediatedAd)

            val targeted = configuration.targetedNetworks.let { it.isEmpty() || extra.adNetworkSdk in it }
            val adResult = when {
                !targeted -> AdResult(AdStateResult.UNKNOWN)
                configuration.debug?.blockAll == true -> AdResult(AdStateResult.BLOCKED).apply {
                    blockReasons.add(AdBlockReason.DEBUG_BLOCK_ALL)
                }
                else -> {
                    // A reloaded ad is checked afresh by a new wrapper, and its outcome told afresh.
                    params.eventHandler?.clear()
                    controller.reset()
                    params.adObject = extra.adObject
                    result = controller.getAdapter()?.getAdResult() ?: AdResult(AdStateResult.UNKNOWN)
                    return
                }
            }
            result = adResult
            report(adResult)
        }

        private fun report(adResult: AdResult) {
            val extra = params.mediatorExtraData
            val analyzed = when (adResult.adStateResult) {
                AdStateResult.VERIFIED -> AHAdAnalyzedResult.CLEAN
                AdStateResult.BLOCKED -> AHAdAnalyzedResult.BLOCKED
                AdStateResult.UNKNOWN -> AHAdAnalyzedResult.NOT_ANALYZED
            }
            (ahListener as? AHAnalyze)?.onAdAnalyzed(
                AdAnalyzedInfo(analyzed, extra.adFormat, extra.adNetworkSdk, extra.adUnitId, extra.creativeId)
            )
            if (adResult.adStateResult == AdStateResult.BLOCKED) {
                val reasons = adResult.blockReasons.filterNotNull().toTypedArray()
                ahListener?.onAdBlocked(AdIncidentInfo(reasons, emptyArray(), true).apply {
                    view = extra.adObject
                    adFormat = extra.adFormat
                    adNetwork = extra.adNetworkSdk
                    creativeId = extra.creativeId
                    unitId = extra.adUnitId
                })
            }
        }

        private fun read(target: Any?, getter: String): String? = try {
            target?.javaClass?.getMethod(getter)?.invoke(target) as String?
        } catch (e: ReflectiveOperationException) {
            null
        }
    }
}
