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
    fun getAdLoader(): AdEventCallback?
    fun setAdLoader(adLoader: AdVerificationSession<T>?)
    fun createAdNetworkParams(
        adView: Any,
        extraData: MediatorExtraData,
        sessionId: String?
    ): AdNetworkParams

    fun resetAdData()
    fun getAdData(): MediationParams?
    fun setAdRequest(adData: MediationParams?)

    fun getAdConfig(): EventBus
    fun getCoroutineScope(): CoroutineScope
    fun getAdProvider(): BaseAdNetworkController?
    fun getAnalysisParameters(): AdAnalysisParameters?
    fun startAnalysis(adDataParams: AdAnalysisParameters?)
    fun getAdHolder(): FeatureManager?
    fun setAdHolder(adHolder: FeatureManager?)
    fun getAdRequestHolder(): AdVerificationSession<T>?
    fun setAdProvider(adProvider: BaseAdNetworkController?)
    fun getAdListener(): DataEnricher?
    fun setEventListener(listener: DataEnricher?)
    fun clearState()

    fun setupAdProvider(ad: Any, mediatorExtraData: MediatorExtraData, sessionId: String? = null)

    /**
     * Shared implementations of the interface methods, exposed as static methods for Java callers;
     * each acts on the provider it is given.
     */
    class MediatorAdProviderHelper private constructor() {
        companion object {
            @JvmStatic
            fun <T> startAnalysis(
                provider: MediatorAdProvider<T>,
                adDataParams: AdAnalysisParameters,
                extListener: AHAnalyzeListener?
            ) {
                // Parameters are stored before the loader starts, so the callback sees them;
                // without a loader nothing starts.
                provider.startAnalysis(adDataParams)
                provider.getAdLoader()?.start(AnalysisCallback(extListener = extListener))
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
                // Runs only once; an existing holder is kept.
                if (provider.getAdHolder() != null) return

                val params = AdContainerParams(
                    adConfig = provider.getAdConfig(),
                    coroutineScope = provider.getCoroutineScope(),
                    adNetworkSdk = provider.getAnalysisParameters()?.adNetworkSdk ?: AdSdk.NONE,
                    classNameList = emptyList(),
                    adFormat = AdFormat.NATIVE,
                    mediationSdk = provider.getAdData()?.getAdSdk() ?: AdSdk.NONE,
                    null
                )

                val adHolder = FeatureManager(params)
                provider.setAdHolder(adHolder)
            }

            @JvmStatic
            fun <T> getResultOrUnknown(provider: MediatorAdProvider<T>): AdResult {
                // Gives UNKNOWN when there is no session or it has no result.
                return provider.getAdRequestHolder()?.getAdResult() ?: AdResult(AdStateResult.UNKNOWN)
            }

            @JvmStatic
            fun <T> pauseLoader(provider: MediatorAdProvider<T>) {
                // Resets verification on the current session; does nothing without one.
                provider.getAdRequestHolder()?.resetVerification()
            }

            @JvmStatic
            fun <T> resumeLoader(provider: MediatorAdProvider<T>) {
                // Stops tracking on the current session; does nothing without one.
                provider.getAdRequestHolder()?.stopTracking()
            }

            @JvmStatic
            fun <T> clearAdProvider(provider: MediatorAdProvider<T>) {
                // The adapter is reset before its reference is dropped, so it can release its own
                // state.
                provider.getAdProvider()?.reset()
                provider.setAdProvider(null)
            }

            @JvmStatic
            fun <T> reset(provider: MediatorAdProvider<T>) {
                // Each component is released or cleaned up before its reference is cleared, so
                // nothing is dropped without cleanup.
                provider.getAdLoader()?.release()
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
                // Resolves at most 5 times. Each round starts from fresh ad data and stops once
                // the adapter is missing or not enabled by default. After round 5 the last adapter
                // stays set.
                for (i in 1..5) {//infinite loop protection
                    provider.resetAdData()
                    provider.setAdProvider(AdapterResolver.resolveAdapter(provider.createAdNetworkParams(ad, mediatorExtraData, currentSessionId)))
                    if (provider.getAdProvider()?.isEnabledByDefault() != true) break
                    // Later rounds resolve without a mediator and reuse the session id of the
                    // adapter just resolved.
                    mediatorExtraData.mediatorSdk = AdSdk.NONE
                    currentSessionId = provider.getAdProvider()?.getSessionId()
                }
            }

            @JvmStatic
            fun <T> onAdLoaded(provider: MediatorAdProvider<T>, adView: T) {
                // State is cleared before the listener and the event bus are told about the new
                // ad.
                provider.clearState()
                provider.getAdProvider()?.getSdkConfig()?.getListener()?.onAdLoaded(adView)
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
                    adLoader = provider.getAdLoader(),
                    adResolverData = mediatorExtraData,
                    adObject = adView,
                    baseAdConfig = provider.getAdConfig(),
                    adConfig = provider.getAdData()?.getConfig(),
                    adUnitId = provider.getAdData()?.getMediationUnitId()
                ).also {
                    // A null session id is stored as an empty string.
                    it.sessionId = sessionId ?: ""
                }
            }

            @JvmStatic
            fun <T> analysisResultOf(
                provider: MediatorAdProvider<T>,
                adParameters: AdAnalysisParameters
            ): AdAnalysisResult? {
                // Checks run in order and the first failure wins. A null or empty unit id fails
                // before the SDK checks. Null means no problem was found.
                if (TextUtils.isEmpty(adParameters.adNetworkUnitId)) return AdAnalysisResult.MISSING_AD_NETWORK_UNIT_ID
                val adNetworkSdk = adParameters.adNetworkSdk
                if (!ConfigManager.getInstance().isSdkAllowed(adNetworkSdk)) return AdAnalysisResult.UNSUPPORTED_AD_NETWORK
                return if (StaticFieldReader.status(adNetworkSdk) == AdapterStatus.VERSION_MISMATCH) AdAnalysisResult.VERSION_MISMATCH else null
            }

            @JvmStatic
            fun <T> createLoader(provider: MediatorAdProvider<T>): AdResult? {
                // The new session keeps the current loader as its parent.
                provider.setAdLoader(AdVerificationSession<T>(
                    adValidator = provider.getAdProvider()?.getSdkConfig(),
                    adNetworkParams = provider.getAdProvider()?.adNetworkParams,
                    adListener = provider.getAdListener(),
                    adConfig = provider.getAdConfig(),
                    null,
                    adLoaderParent = provider.getAdLoader()
                ))
                // The result comes from the request holder and may be null.
                return provider.getAdRequestHolder()?.getAdResultOrNull()
            }

        }
    }
}
