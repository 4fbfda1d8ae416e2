package com.mibefen.sdk.engine.diagnostic

/** What the analysis of a loaded ad found. */
enum class AHAdAnalyzedResult(val description: String) {
    CLEAN("ad verified"),
    BLOCKED("ad blocked"),
    NOT_ANALYZED("ad not analyzed")
}
