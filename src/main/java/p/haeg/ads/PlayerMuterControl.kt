package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.player.RefPlayerConfigBase

/**
 * Mutes an ad's player: finds it in the ad object, sets its volume to 0 and tells the listener
 * the player's data (state before muting, duration), or null when it has none to tell.
 */
interface PlayerMuterControl {
    fun requestPlayerData(adObject: Any?, callback: AdConfigListener)

    fun release()
}

typealias PlayerMuterController = PlayerMuterControl

/** A network's player as the engine reads it: its params, the network's player config and the remote settings. */
abstract class BasePlayer(private val params: PlayerParams) {
    /** The network's player config for the ad's format, or the defaults. */
    fun playerConfig(): RefPlayerConfigBase =
        ConfigManager.getInstance().getConfig(params.adSdk, params.adFormat) as? RefPlayerConfigBase ?: RefPlayerConfigBase()

    fun remoteConfig(): SdkConfig = SdkConfig.instance
}

/** A player of an ad's video. */
abstract class BaseVideoPlayer(playerParams: PlayerParams) : BasePlayer(playerParams)
