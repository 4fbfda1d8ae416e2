package com.mibefen.sdk.engine.mediators

/** What the analysis of a directly mediated ad found before it shows. */
enum class AdAnalysisResult {
    ANALYZE_WILL_PERFORM_ON_DISPLAY,
    INVALID_AD_OBJECT,
    MISSING_AD_NETWORK_UNIT_ID,
    UNSUPPORTED_AD_NETWORK,
    VERSION_MISMATCH
}
