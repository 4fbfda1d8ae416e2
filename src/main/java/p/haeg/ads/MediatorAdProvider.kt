/*
 * Defines what a mediator integration implements to verify an ad. Default methods forward to
 * MediatorAdProviderHelper's static functions, and the implementer holds the state through getter
 * and setter pairs. The usual path: setupAdProvider resolves a BaseAdNetworkController through
 * AdapterFactory2, and startAnalysis stores and checks the AdAnalysisParameters. processAdObject
 * then creates a FeatureManager holder and an AdVerificationSession and runs its verification, and
 * reset tears all of it down. The one EventBus from getAdConfig is handed to the params, the
 * holder and the session.
 */
package p.haeg.ads

import android.text.TextUtils
import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import kotlinx.coroutines.CoroutineScope

internal interface MediatorAdProvider<T>: AdProvider {
    /** The loader's session is the request holder's. */
    fun setAdLoader(adLoader: AdVerificationSession<T>?) = setAdRequestHolder(adLoader)
    /**
     * The helper fills a missing ad unit id from the mediation data and turns a null session id
     * into an empty string.
     */
    fun createAdNetworkParams(
        adView: Any,
        extraData: MediatorExtraData,
        sessionId: String?
    ): AdNetworkParams = MediatorAdProviderHelper.createAdNetworkParams(this, adView, extraData, sessionId)

    /** Drops the ad's adapter, so that it is resolved afresh. */
    fun resetAdData() = MediatorAdProviderHelper.clearAdProvider(this)
    fun getAdData(): MediationParams?
    fun setAdRequest(adData: MediationParams?)

    fun getAdConfig(): EventBus = analysisEventHolder
    fun getCoroutineScope(): CoroutineScope
    fun getAdProvider(): BaseAdNetworkController?
    fun getAnalysisParameters(): AdAnalysisParameters?
    /** Stores the parameters and checks them; null when the ad can be analysed. */
    fun startAnalysis(adDataParams: AdAnalysisParameters?): AdAnalysisResult? {
        // The parameters are stored even when null, which reset relies on to clear them.
        setAnalysisParameters(adDataParams)
        return adDataParams?.let { MediatorAdProviderHelper.analysisResultOf(this, it) }
    }
    fun getAdHolder(): FeatureManager?
    fun setAdHolder(adHolder: FeatureManager?)
    fun getAdRequestHolder(): AdVerificationSession<T>?
    fun setAdProvider(adProvider: BaseAdNetworkController?)
    fun getAdListener(): DataEnricher?
    fun setEventListener(listener: DataEnricher?)
    /**
     * Does nothing by default; the helper's onAdLoaded calls it before anything else.
     */
    fun clearState() {}

    fun setAdRequestHolder(adRequestHolder: AdVerificationSession<T>?)

    /** No adapter could be resolved for the ad. */
    override fun isInvalidAdObject(): Boolean = MediatorAdProviderHelper.isAdProviderMissing(this)

    /** Verifies the ad through the adapter that setupAdProvider resolved. */
    fun processAdObject(adObject: T?) {
        // The holder comes before the session and an existing holder is kept, while the session is
        // rebuilt on every call.
        MediatorAdProviderHelper.createAdHolder(this)
        MediatorAdProviderHelper.createLoader(this)
    }

    fun setupAdProvider(ad: Any, mediatorExtraData: MediatorExtraData, sessionId: String? = null) =
        MediatorAdProviderHelper.setupAdProvider(this, ad, mediatorExtraData, sessionId)

    class MediatorAdProviderHelper private constructor() {
        companion object {
            @JvmStatic
            fun <T> startAnalysis(
                provider: MediatorAdProvider<T>,
                adDataParams: AdAnalysisParameters,
                extListener: AHAnalyzeListener?
            ) {
                // Parameters are stored before the loader starts, so the callback sees them; a
                // failed check is told to the listener instead, and without a loader nothing starts.
                provider.startAnalysis(adDataParams)?.let {
                    extListener?.onAdAnalyzed(it, adDataParams.toAdIncidentInfo())
                    return
                }
                provider.adLoader?.start(AnalysisCallback(extListener = extListener))
            }

            @JvmStatic
            fun <T> onStart(provider: MediatorAdProvider<T>) {
            }

            @JvmStatic
            fun <T> isAdProviderMissing(provider: MediatorAdProvider<T>): Boolean {
                return provider.getAdProvider() == null
            }

            @JvmStatic
            fun <T> createAdHolder(provider: MediatorAdProvider<T>) {
                // There is one holder per provider until reset sets it to null.
                if (provider.getAdHolder() != null) return

                // The holder always uses NATIVE, with NONE when the network or mediation is not
                // yet known.
                val params = AdContainerParams(
                    eventBus = provider.getAdConfig(),
                    scope = provider.getCoroutineScope(),
                    adNetwork = provider.getAnalysisParameters()?.adNetworkSdk ?: AdSdk.NONE,
                    activityNames = emptyList(),
                    adFormat = AdFormat.NATIVE,
                    mediation = provider.getAdData()?.mediation ?: AdSdk.NONE,
                    null, null
                )

                val adHolder = FeatureManager(params)
                provider.setAdHolder(adHolder)
            }

            @JvmStatic
            fun <T> getResultOrUnknown(provider: MediatorAdProvider<T>): AdResult {
                // UNKNOWN when there is no session or the session has no result yet.
                return provider.getAdRequestHolder()?.adResult ?: AdResult(AdStateResult.UNKNOWN)
            }

            @JvmStatic
            fun <T> pauseLoader(provider: MediatorAdProvider<T>) {
                provider.getAdRequestHolder()?.resetVerification()
            }

            @JvmStatic
            fun <T> resumeLoader(provider: MediatorAdProvider<T>) {
                provider.getAdRequestHolder()?.stopTracking()
            }

            @JvmStatic
            fun <T> clearAdProvider(provider: MediatorAdProvider<T>) {
                // The old controller is reset before it is dropped.
                provider.getAdProvider()?.reset()
                provider.setAdProvider(null)
            }

            @JvmStatic
            fun <T> reset(provider: MediatorAdProvider<T>) {
                // Teardown clears the loader and event bus first, then the holder and session,
                // then the listener, adapter, parameters and request. startAnalysis(null) only
                // stores null, since the check runs only on non-null parameters.
                provider.adLoader?.clear()
                provider.getAdConfig().reset()
                provider.getAdHolder()?.release()
                provider.setAdHolder(null)
                provider.getAdRequestHolder()?.cleanup()
                provider.setAdLoader(null)
                provider.setEventListener(null)
                provider.resetAdData()
                provider.startAnalysis(null)
                provider.setAdRequest(null)
            }

            @JvmStatic
            fun <T> onAdShown(provider: MediatorAdProvider<T>, adView: Any?) {
            }

            @JvmStatic
            fun <T> setupAdProvider(
                provider: MediatorAdProvider<T>,
                ad: Any,
                mediatorExtraData: MediatorExtraData,
                sessionId: String?
            ) {
                var currentSessionId = sessionId
                // Each pass resolves a fresh adapter. While the result is enabled by default, the
                // mediator is set to NONE and the pass repeats. For example, a first controller
                // that is enabled by default leads to a second pass with NONE, and if the second
                // one is not enabled by default it is kept. A null adapter also ends the loop, and
                // after five passes the last one stays either way.
                for (i in 1..5) {//infinite loop protection
                    provider.resetAdData()
                    provider.setAdProvider(AdapterFactory2.resolveAdapter(provider.createAdNetworkParams(ad, mediatorExtraData, currentSessionId)))
                    if (provider.getAdProvider()?.isEnabledByDefault() != true) break
                    // This changes the caller's MediatorExtraData, so the change outlives this
                    // call.
                    mediatorExtraData.mediatorSdk = AdSdk.NONE
                    // The next pass reuses the session id from the resolved controller's params.
                    currentSessionId = provider.getAdProvider()?.adNetworkParams?.sessionId
                }
            }

            @JvmStatic
            fun <T> onAdLoaded(provider: MediatorAdProvider<T>, adView: T) {
                // The order is clearState, then the SDK config's handler, then ON_AD_LOADED on the
                // event bus.
                provider.clearState()
                provider.getAdProvider()?.getSdkConfig()?.handler?.onAdLoaded(adView)
                provider.getAdConfig().post(AdEventType.ON_AD_LOADED, adView)
            }

            @JvmStatic
            fun <T> getAdViewNull(provider: MediatorAdProvider<T>): Void? {
                return null
            }

            @JvmStatic
            fun <T> getAdListenerNull(provider: MediatorAdProvider<T>): Void? {
                return null
            }


            @JvmStatic
            fun <T> createAdNetworkParams(
                provider: MediatorAdProvider<T>,
                adView: Any,
                mediatorExtraData: MediatorExtraData,
                sessionId: String?
            ): AdNetworkParams {
                return AdNetworkParams(
                    mediatorExtraData,
                    provider.getAdConfig()
                ).also {
                    // The event handler is whatever adLoader holds at this moment, possibly null.
                    it.eventHandler = provider.adLoader
                    it.adObject = adView
                    // Fills the unit id only when it is null, writing into the passed extra data,
                    // so later params see it too.
                    if (mediatorExtraData.adUnitId == null) mediatorExtraData.adUnitId = provider.getAdData()?.mediationUnitId
                    it.sessionId = sessionId ?: ""
                }
            }

            @JvmStatic
            fun <T> analysisResultOf(
                provider: MediatorAdProvider<T>,
                adParameters: AdAnalysisParameters
            ): AdAnalysisResult? {
                // The checks run in order and the first failure wins: a null or empty unit id,
                // then an SDK that AdapterFactory2 does not allow, then a version mismatch. Null
                // means all of them passed.
                if (TextUtils.isEmpty(adParameters.adNetworkUnitId)) return AdAnalysisResult.MISSING_AD_NETWORK_UNIT_ID
                val adNetworkSdk = adParameters.adNetworkSdk
                if (!AdapterFactory2.isSdkAllowed(adNetworkSdk)) return AdAnalysisResult.UNSUPPORTED_AD_NETWORK
                return if (StaticFieldReader.status(adNetworkSdk) == AdapterStatus.VERSION_MISMATCH) AdAnalysisResult.VERSION_MISMATCH else null
            }

            @JvmStatic
            fun <T> createLoader(provider: MediatorAdProvider<T>): AdResult? {
                // Without a controller, the SDK config and params are null; the previous adLoader
                // is handed to the new session.
                provider.setAdLoader(AdVerificationSession<T>(
                    provider.getAdProvider()?.getSdkConfig(),
                    provider.getAdProvider()?.adNetworkParams,
                    provider.getAdListener(),
                    provider.getAdConfig(),
                    provider.getAdData()?.publisherEvents,
                    provider.adLoader
                ))
                // The request holder verifies the ad; its result may be null.
                return provider.getAdRequestHolder()?.runVerification()
            }

        }
    }
}
