package com.mibefen.sdk.engine

/**
 * The outcome of verifying one ad: its state, the reasons it was blocked, and the app and domain
 * names a matched rule defined.
 */
class AdResult(adStateResult: AdStateResult) {
    var adStateResult: AdStateResult = adStateResult
        private set
    val blockReasons: MutableSet<AdBlockReason?> = LinkedHashSet()
    var userDefineApp: String? = null
    var userDefineDomain: String? = null

    /** A state only replaces a weaker one: UNKNOWN < VERIFIED < BLOCKED. */
    fun changeAdStateIfNeeded(state: AdStateResult?) {
        if (state != null && state.ordinal > adStateResult.ordinal) adStateResult = state
    }

    fun merge(other: AdResult) {
        changeAdStateIfNeeded(other.adStateResult)
        blockReasons.addAll(other.blockReasons)
        if (userDefineApp.isNullOrEmpty()) userDefineApp = other.userDefineApp
        if (userDefineDomain.isNullOrEmpty()) userDefineDomain = other.userDefineDomain
    }

    fun releaseResources() {
        blockReasons.clear()
    }
}
