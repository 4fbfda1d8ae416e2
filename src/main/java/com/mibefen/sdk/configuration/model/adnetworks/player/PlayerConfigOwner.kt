package com.mibefen.sdk.configuration.model.adnetworks.player

/** Whose player settings apply to an ad's video: the ad network's or Prebid's. */
enum class PlayerConfigOwner {
    AD,
    PREBID
}
