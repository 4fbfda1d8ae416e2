package com.mibefen.sdk.engine.listeners

/** An AHListener that is also told the analysis result of every loaded ad. */
interface AHAnalyze : AHListener {
    fun onAdAnalyzed(adAnalyzedInfo: AdAnalyzedInfo?)
}
