package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase

/**
 * A network controller that tells the player features which player config applies to its ad (the
 * Prebid ones, whose video may be played by the network's or Prebid's player).
 */
interface AdNetworkCallbacks {
    fun getPlayerConfig(adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase?

    /** The network config that the player config was read from; null before it is read. */
    fun getAdNetworkConfig(): Any?

    /** Drops the configs read, so that the next call reads the current ones. */
    fun resetConfig()
}
