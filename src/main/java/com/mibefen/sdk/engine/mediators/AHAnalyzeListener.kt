package com.mibefen.sdk.engine.mediators

import com.mibefen.sdk.engine.listeners.AdIncidentInfo

/** Told the analysis result of a directly mediated ad. */
interface AHAnalyzeListener {
    fun onAdAnalyzed(result: AdAnalysisResult, adIncidentInfo: AdIncidentInfo)
}
