package com.mibefen.sdk.configuration.model.adnetworks

/** Search depths for an object in an ad: md for the object, vastMD for VAST, jsonMD for JSON. */
data class RefGenericConfigAdNetworksDetails(
    val md: Long = 0,
    val vastMD: Long = 0,
    val jsonMD: Long = 0,
    val key: String? = null,
)
