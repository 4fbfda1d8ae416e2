package com.mibefen.sdk.engine.listeners

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.diagnostic.AHAdAnalyzedResult

/** The analysis of one loaded ad, as handed to an AHAnalyze. */
data class AdAnalyzedInfo(
    val analyzedResult: AHAdAnalyzedResult?,
    val adFormat: AdFormat?,
    val adNetwork: AdSdk?,
    val unitId: String?,
    val creativeId: String?,
)
