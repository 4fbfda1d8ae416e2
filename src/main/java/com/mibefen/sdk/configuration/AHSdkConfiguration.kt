/*
 * Holds immutable verification settings made by the nested Builder: the app key, the networks to
 * verify (none by default) and optional debug settings.
 */
package com.mibefen.sdk.configuration

import com.mibefen.sdk.engine.AdSdk

/** What MibeFen.initialize is given: the app key, the networks to verify and debug settings. */
class AHSdkConfiguration private constructor(
    val apiKey: String,
    val targetedNetworks: Set<AdSdk>,
    val debug: AHSdkDebug?,
) {
    class Builder(private val apiKey: String) {
        private var targetedNetworks: Set<AdSdk> = emptySet()
        private var debug: AHSdkDebug? = null

        fun withTargetedNetworks(networks: Array<AdSdk>): Builder {
            // toSet drops repeated networks. An empty set, as from the default, makes the
            // verification treat every network as targeted.
            targetedNetworks = networks.toSet()
            return this
        }

        fun withDebugConfig(debug: AHSdkDebug?): Builder {
            this.debug = debug
            return this
        }

        fun build(): AHSdkConfiguration = AHSdkConfiguration(apiKey, targetedNetworks, debug)
    }
}
