package com.mibefen.sdk.engine.mediators

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/** What a publisher hands over about a directly mediated ad to analyze. */
class AdAnalysisParameters(
    val adObject: Any,
    val adFormat: AdFormat,
    val adNetworkSdk: AdSdk,
    val adNetworkCid: String,
    val isYandexCached: String?,
    val adNetworkUnitId: String?,
    val dsp: String?,
    val mediationUnitId: String?,
    val extras: Map<String, Any>?,
)
