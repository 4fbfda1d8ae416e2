package com.mibefen.sdk.configuration.model.adnetworks

/** Where a value sits in an ad's JSON: its key, depth md, length ml and pattern reg. */
data class RefJsonConfigAdNetworksDetails(
    val key: String = "",
    val md: Long = 0,
    val ml: Long = 0,
    val reg: String = "",
)
