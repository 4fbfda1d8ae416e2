package com.mibefen.sdk.configuration

/** Debug settings: with blockAll every verified ad is reported as blocked. */
class AHSdkDebug(val isDebug: Boolean) {
    var blockAll: Boolean = false
        private set

    fun withBlockAll(blockAll: Boolean): AHSdkDebug {
        this.blockAll = blockAll
        return this
    }
}
