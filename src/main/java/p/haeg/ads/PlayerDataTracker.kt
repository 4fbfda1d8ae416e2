/*
 * Keeps one shared tracker and a volatile player data value visible across threads;
 * reportMissingPlayerData is synchronized and logs through the shared instance.
 */
package p.haeg.ads

internal class PlayerDataTracker : ErrorTracker() {

    companion object {
        val instance = PlayerDataTracker()

        @Volatile
        var playerData: PlayerParams? = null
    }

    @Synchronized
    fun reportMissingPlayerData() {
        if (playerData != null){
            instance.logError(
                "ON_AD_PLAYER_DATA_READY did not happened at all, so couldn't extract even object for player extraction!"
            )
        }
    }
}
