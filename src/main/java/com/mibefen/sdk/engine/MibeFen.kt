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
import com.mibefen.sdk.engine.mediators.admob.rewardedinterstitial.AHAdmobRewardedInterstitialAd
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import com.fyber.fairbid.ads.interstitial.InterstitialListener
import com.mibefen.sdk.engine.mediators.fyber.interstitial.FyberInterstitialAd
import p.haeg.ads.AbnormalAdManager
import p.haeg.ads.AbstractAdController
import p.haeg.ads.AdMobInterstitialLoader
import p.haeg.ads.AdMobRewardedInterstitialMediatorHandler
import p.haeg.ads.AdEventType
import p.haeg.ads.AdNetworkParamsHolder
import p.haeg.ads.AdNetworkSdkResolver
import p.haeg.ads.AhCallback
import p.haeg.ads.AhConfigHolder
import p.haeg.ads.ConfigManager
import p.haeg.ads.FyberInterstitialAdapter
import p.haeg.ads.LevelPlayInterstitialHandler
import p.haeg.ads.MediationParams
import p.haeg.ads.MediatorExtraData
import p.haeg.ads.PangleInterstitialController
import p.haeg.ads.PangleRewardedHandler
import p.haeg.ads.SyncResult
import p.haeg.ads.UanManager
import p.haeg.ads.YandexInterstitialMediatorHandler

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
    private val verifications: MutableMap<Any, WeakReference<AbstractAdController<*>>> =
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

    /** The ad as added, or the ad that a mediator's own controller has loaded since. */
    private fun resultOf(ad: Any?): AdResult {
        val controller = ad?.let { verifications[it]?.get() }
            ?: synchronized(verifications) { verifications.values.firstNotNullOfOrNull { ref -> ref.get()?.takeIf { ad != null && it.adRef?.get() === ad } } }
        return (controller as? AdVerification)?.result ?: controller?.getAdResult() ?: AdResult(AdStateResult.UNKNOWN)
    }

    /**
     * Returns a listener of the same interfaces that hands every call on to the publisher's
     * listener, verifying the ad first when the mediator reports it loaded.
     */
    private fun <T : Any> wrap(mediator: AdSdk, ad: Any, format: AdFormat, listener: T, ahListener: AHListener?): T {
        val config = checkNotNull(configuration) { "MibeFen is not initialized" }
        val mediation = MediationParams(mediator, ad, null, listener, ahListener, null).apply { adFormat = format }
        mediatorController(mediation)?.let { controller ->
            verifications[ad] = WeakReference(controller)
            @Suppress("UNCHECKED_CAST")
            return controller.getAdInstance() as T
        }
        val verification = AdVerification(mediation, config, ahListener)
        // An ad added again (a new listener before its show) keeps the result of its last load.
        (verifications[ad]?.get() as? AdVerification)?.let { verification.result = it.result }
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

    /**
     * The controller of a mediator that the engine follows through its own listeners (AdMob,
     * LevelPlay, Pangle, Yandex, FairBid): the listener it returns is handed to the mediator in
     * place of the publisher's, and
     * it verifies each ad that the mediator loads before telling the publisher. Null for the others.
     */
    private fun mediatorController(mediation: MediationParams): AbstractAdController<*>? =
        when (mediation.mediation to mediation.adFormat) {
            AdSdk.PANGLE to AdFormat.INTERSTITIAL -> PangleInterstitialController(mediation)
            AdSdk.PANGLE to AdFormat.REWARDED -> PangleRewardedHandler(mediation)
            AdSdk.YANDEX to AdFormat.INTERSTITIAL -> YandexInterstitialMediatorHandler(mediation)
            // FairBid tells of an interstitial through its own listener.
            AdSdk.FYBER to AdFormat.INTERSTITIAL ->
                if (mediation.adObject is FyberInterstitialAd && mediation.adListener is InterstitialListener) FyberInterstitialAdapter(mediation) else null
            AdSdk.ADMOB to AdFormat.INTERSTITIAL -> AdMobInterstitialLoader(mediation)
            AdSdk.ADMOB to AdFormat.REWARDED -> if (mediation.adObject is AHAdmobRewardedInterstitialAd) AdMobRewardedInterstitialMediatorHandler(mediation) else null
            AdSdk.LEVELPLAY to AdFormat.INTERSTITIAL -> LevelPlayInterstitialHandler(mediation)
            else -> null
        }

    /**
     * One added ad: the mediator side of its verification (an AbstractAdController) and the result
     * of its latest check.
     */
    private class AdVerification(
        val mediation: MediationParams,
        val configuration: AHSdkConfiguration,
        val ahListener: AHListener?,
    ) : AbstractAdController<Any>(mediation) {
        @Volatile
        var result = AdResult(AdStateResult.UNKNOWN)

        private var extra = MediatorExtraData(mediation.mediation, mediation.adObject, adFormat)

        /** The mediator's listener is wrapped by MibeFen itself: nothing more to set up or start. */
        override fun initRequest() {}

        override fun startRequest() {}

        override fun createAd(): Any? = adRef.get()

        fun onEvent(name: String, mediatedAd: Any?) {
            when (name) {
                "onAdLoaded" -> verify(mediatedAd)
                "onAdDisplayed" -> eventDispatcher?.post(AdEventType.ON_AD_DISPLAYED, mediatedAd)
                "onAdClicked" -> eventDispatcher?.post(AdEventType.ON_AD_CLICKED, mediatedAd)
                "onAdHidden" -> eventDispatcher?.post(AdEventType.ON_AD_CLOSED, mediatedAd)
            }
        }

        /**
         * An ad of a network outside the targeted ones stays UNKNOWN; debug may block all;
         * otherwise the adapter factory picks the controller of the ad's network for its format
         * (where the engine supports that network for the format), else the engine's default one;
         * its wrapper (a BaseAdController) checks the ad against the block rules through its
         * detector's AdVerificationSession, and tells the listener itself.
         */
        private fun verify(mediatedAd: Any?) {
            val ad = adRef.get() ?: return
            // A reloaded ad is checked afresh by a new wrapper, and its outcome told afresh.
            reset()
            extra = MediatorExtraData(mediation.mediation, ad, adFormat).apply {
                adNetworkName = read(mediatedAd, "getNetworkName")
                adUnitId = read(mediatedAd, "getAdUnitId")
                creativeId = read(mediatedAd, "getCreativeId")
                adNetworkSdk = adNetworkName?.let { AdNetworkSdkResolver.resolveSdk(it) } ?: AdSdk.NONE
            }
            adUnitId = extra.adUnitId
            eventDispatcher?.post(AdEventType.ON_AD_LOADED, mediatedAd)

            val targeted = configuration.targetedNetworks.let { it.isEmpty() || extra.adNetworkSdk in it }
            val adResult = when {
                !targeted -> AdResult(AdStateResult.UNKNOWN)
                configuration.debug?.blockAll == true -> AdResult(AdStateResult.BLOCKED).apply {
                    blockReasons.add(AdBlockReason.DEBUG_BLOCK_ALL)
                }
                else -> {
                    if (ConfigManager.getInstance().isAdNetworkSupported(extra.adNetworkSdk, adFormat)) {
                        loadWithRetry(ad, extra, adUnitId)
                    }
                    val controller = currentLoad ?: AdNetworkParamsHolder(createRequest(ad, extra, adUnitId.orEmpty()))
                    currentLoad = controller
                    adNetwork = controller.getAdapter()
                    result = adNetwork?.getAdResult() ?: AdResult(AdStateResult.UNKNOWN)
                    return
                }
            }
            result = adResult
            report(adResult)
        }

        private fun report(adResult: AdResult) {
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
