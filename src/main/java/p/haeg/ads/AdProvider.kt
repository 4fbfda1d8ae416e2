package p.haeg.ads

import com.mibefen.sdk.engine.mediators.AHAnalyzeListener
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters
import com.mibefen.sdk.engine.mediators.AdAnalysisResult

/**
 * What analyses a directly mediated ad: its event bus, what tells the publisher the outcome, and
 * the steps of one analysis.
 */
interface AdProvider {
    val analysisEventHolder: EventBus
    val adLoader: AdEventCallback?

    fun setAnalysisParameters(adAnalysisParameters: AdAnalysisParameters?)

    fun analyzeAd(data: AdAnalysisParameters, adEvent: AHAnalyzeListener?): AdAnalysisResult?

    /** Drops what an earlier analysis left, and has the publisher's listener told this one's outcome. */
    fun prepareAnalysis(data: AdAnalysisParameters, adEvent: AHAnalyzeListener?) {
        adLoader?.clear()
        adLoader?.start(AnalysisCallback(extListener = adEvent))
    }

    /** True when the ad can't be analysed. */
    fun isInvalidAdObject(): Boolean

    fun finishAnalysis() {}
}

/** Tells the publisher's analyze listener what the analysis found. */
class AnalysisCallback(private val extListener: AHAnalyzeListener?) {
    fun onResult(result: AdAnalysisResult, info: com.mibefen.sdk.engine.listeners.AdIncidentInfo) {
        extListener?.onAdAnalyzed(result, info)
    }
}
