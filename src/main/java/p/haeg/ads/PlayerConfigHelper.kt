package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase
import com.mibefen.sdk.engine.AdSdk

/**
 * Reads the player config of an ad for an AdNetworkCallbacks: from the ad network's config, or from
 * Prebid's when Prebid's player plays it. The configs are read once, until resetConfig.
 */
class PlayerConfigHelper(private val adNetworkParams: AdNetworkParams) {
    private val configs = HashMap<PlayerConfigOwner, Any?>()

    /** The config of the owner's network for this ad's format, or null when it has none. */
    fun getAdNetworkConfig(owner: PlayerConfigOwner = PlayerConfigOwner.AD): Any? = synchronized(configs) {
        configs.getOrPut(owner) {
            val extra = adNetworkParams.mediatorExtraData
            val adSdk = if (owner == PlayerConfigOwner.PREBID) AdSdk.PREBID else extra.adNetworkSdk
            ConfigManager.getInstance().getConfig(adSdk, extra.adFormat)
        }
    }

    /** The owner's config when it is a player config (or holds one for that content type). */
    fun getPlayerConfig(adDataType: AdContentType, playerConfigOwner: PlayerConfigOwner): RefPlayerConfigBase? =
        when (val config = getAdNetworkConfig(playerConfigOwner)) {
            is RefPlayerConfigBase -> config
            is Map<*, *> -> config[adDataType] as? RefPlayerConfigBase
            else -> null
        }

    fun resetConfig() = synchronized(configs) { configs.clear() }

    fun release() = resetConfig()
}
