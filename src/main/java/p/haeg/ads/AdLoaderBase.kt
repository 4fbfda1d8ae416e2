/*
 * Holds the state for analysing one native ad and runs that analysis. The setters store the
 * mediation params, analysis parameters, network controller and listeners. analyzeAd calls
 * prepareAnalysis, then startAnalysis, then processAdObject and finishAnalysis. processAdObject
 * turns the stored analysis parameters into a network controller before handing off to the
 * inherited step. The display, close, click and verification-start hooks do nothing here.
 */
package p.haeg.ads

import com.mibefen.sdk.adapter.TalneTixListener
import com.mibefen.sdk.adapter.VerificationStatus
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult
import kotlinx.coroutines.CoroutineScope

open class AdLoaderBase<T>(
    private var adConfig: MediationParams?,
) : MediatorAdProvider<T>, AdInteractionListener, AdVerifier {

    private var scope: CoroutineScope = ScopeProvider.scope

    /**
     * Built from getCoroutineScope() during construction, so scope must be declared and assigned
     * above this line or the bus would receive an uninitialized scope.
     */
    override val analysisEventHolder: EventBus = EventBus(getCoroutineScope())

    override val adLoader: AdEventCallback? = AdEventCallback()

    private var adHolder: FeatureManager? = null
    private var adProvider: BaseAdNetworkController? = null
    private var analysisParameters: AdAnalysisParameters? = null
    private var adListener: DataEnricher? = null
    private var adRequestHolder: AdVerificationSession<T>? = null

    init {
        // Runs on every construction and marks the native format as initialized in the shared
        // cache.
        AdCacheRegistry.primaryCache[AdFormat.NATIVE] = InitStatus.SUCCESS_INIT
    }

    override fun onAdDisplayed(adObject: Any, adFormat: AdFormat) {
    }

    override fun onAdClosed(adObject: Any, adFormat: AdFormat) {
    }

    override fun getCoroutineScope(): CoroutineScope {
        return scope
    }

    override fun getAdData(): MediationParams? {
        return adConfig
    }

    override fun setAdRequest(adRequest: MediationParams?) {
        this.adConfig = adRequest
    }

    override fun getAdHolder(): FeatureManager? {
        return adHolder
    }

    override fun setAdHolder(adHolder: FeatureManager?) {
        this.adHolder = adHolder
    }

    override fun getAdProvider(): BaseAdNetworkController? {
        return adProvider
    }

    override fun getAnalysisParameters(): AdAnalysisParameters? {
        return analysisParameters
    }

    override fun setAnalysisParameters(adAnalysisParameters: AdAnalysisParameters?) {
        this.analysisParameters = adAnalysisParameters
    }

    override fun analyzeAd(
        data: AdAnalysisParameters,
        adEvent: AHAnalyzeListener?,
    ): AdAnalysisResult? {
        prepareAnalysis(data, adEvent)
        // A non-null early result ends the analysis at once: it is reported to the listener and
        // returned without processing the ad object.
        startAnalysis(data)?.let {
            adEvent?.onAdAnalyzed(it, data.toAdIncidentInfo())
            return it
        } ?: run {
            // The ad object is read back from the stored analysis parameters rather than from
            // data, and cast unchecked to T inside runSafely.
            AsyncBridge.runSafely {
                processAdObject(getAnalysisParameters()?.adObject as T?)
            }
            // An invalid object is reported and returned as INVALID_AD_OBJECT. Otherwise
            // finishAnalysis runs and null is returned, so null means neither an early result nor
            // an invalid object.
            if (isInvalidAdObject()) {
                adEvent?.onAdAnalyzed(AdAnalysisResult.INVALID_AD_OBJECT, data.toAdIncidentInfo())
                return AdAnalysisResult.INVALID_AD_OBJECT
            }
            finishAnalysis()
        }
        return null
    }

    override fun setAdRequestHolder(adRequestHolder: AdVerificationSession<T>?) {
        this.adRequestHolder = adRequestHolder
    }

    override fun getAdRequestHolder(): AdVerificationSession<T>? {
        return adRequestHolder
    }

    override fun startVerification(
        adObject: Any,
        adUnitId: String?,
        adNetworkSdk: AdSdk,
        adNetworkUnitId: String?,
        mediationUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any>?,
        talneTixListener: TalneTixListener?,
    ) {
    }

    override fun getVerificationStatus(
        adObject: Any,
        adUnitId: String?,
        adNetworkSdk: AdSdk,
        adNetworkUnitId: String?,
        mediationUnitId: String?,
        mediationCid: String?,
        adNetworkCid: String?,
        extraData: Map<String, Any>?,
        mediationEvent: MediationEvent,
    ): VerificationStatus {
        // Every ad gets the same answer: the caller is never told to wait for verification.
        return VerificationStatus.DO_NOT_WAIT
    }

    override fun processAdObject(adObject: T?) {
        // With no analysis parameters stored, no controller is set up and only the inherited step
        // runs.
        getAnalysisParameters()?.let {
            setupAdProvider(
                it.adObject, MediatorExtraData(
                    getAdData()?.mediation ?: AdSdk.NONE,
                    it.adObject, AdFormat.NATIVE, it.adNetworkUnitId
                ).apply {
                    creativeId = it.adNetworkCid
                    // Extra values are turned into strings, so {"w": 320} becomes {"w": "320"}; a
                    // null map becomes empty.
                    extras = it.extras.orEmpty().mapValues { entry -> entry.value.toString() }
                    adNetworkSdk = it.adNetworkSdk
                }
            )
        }
        super.processAdObject(adObject)
    }

    override fun onAdClicked(ad: Any) {
    }

    override fun setAdProvider(adProvider: BaseAdNetworkController?) {
        this.adProvider = adProvider
    }

    override fun getAdListener(): DataEnricher? {
        return adListener
    }

    override fun setEventListener(adListener: DataEnricher?) {
        this.adListener = adListener
    }
}
