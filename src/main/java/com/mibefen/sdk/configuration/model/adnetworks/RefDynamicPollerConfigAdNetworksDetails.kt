package com.mibefen.sdk.configuration.model.adnetworks

/** How to poll for an ad's web view: first delay, total timeout and the delay's growth. */
data class RefDynamicPollerConfigAdNetworksDetails(
    val initialDelayMS: Long = 0,
    val timeoutMS: Long = 0,
    val delayMultiplier: Double = 1.0,
)
