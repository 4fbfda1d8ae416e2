package p.haeg.ads

/**
 * Follows whether a Prebid ad's player data arrives: the player's params are kept in
 * PlayerDataTracker until ON_AD_PLAYER_DATA_READY is posted, and release reports the player data
 * as missing when it never came.
 */
internal class PrebidPlayerTracker(private val eventBus: EventBus, playerParams: PlayerParams) {
    private val subscription = EventSubscription<Any>(AdEventType.ON_AD_PLAYER_DATA_READY) {
        PlayerDataTracker.playerData = null
    }

    init {
        PlayerDataTracker.playerData = playerParams
        eventBus.subscribe(subscription)
    }

    fun release() {
        eventBus.unsubscribe(subscription)
        PlayerDataTracker.instance.reportMissingPlayerData()
        PlayerDataTracker.playerData = null
    }
}
