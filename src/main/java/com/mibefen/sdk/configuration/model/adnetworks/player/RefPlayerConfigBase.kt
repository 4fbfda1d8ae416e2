package com.mibefen.sdk.configuration.model.adnetworks.player

/**
 * Where an ad's video player is found: the search depth of the player object (md), of the VAST
 * web view (vastMD) and of the JSON data (jsonMD). Networks' player configs add their own fields.
 */
open class RefPlayerConfigBase(
    val md: Int = 0,
    val vastMD: Int = 0,
    val jsonMD: Int = 0,
)
