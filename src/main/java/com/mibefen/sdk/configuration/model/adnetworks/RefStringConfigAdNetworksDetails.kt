package com.mibefen.sdk.configuration.model.adnetworks

/** Where a value sits in an ad's markup string: its key, depth md and length ml. */
data class RefStringConfigAdNetworksDetails(
    val key: String = "",
    val md: Long = 0,
    val ml: Long = 0,
)
