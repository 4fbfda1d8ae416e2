package com.mibefen.sdk.engine.listeners

/** Told by MibeFen when an ad it verifies is blocked, or only reported. */
interface AHListener {
    fun onAdBlocked(adIncidentInfo: AdIncidentInfo?)

    fun onAdIncident(adIncidentInfo: AdIncidentInfo?)
}
