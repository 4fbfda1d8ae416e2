package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineScope

/**
 * What FeatureManager's features get about one shown ad:
 * its bus and scope, its network and mediator, the
 * network's ad activities, and the network's player, if any.
 */
class AdContainerParams(
    val eventBus: EventBus,
    val scope: CoroutineScope,
    val adNetwork: AdSdk,
    val activityNames: List<String>,
    val adFormat: AdFormat,
    val mediation: AdSdk,
    val adUnitId: String?,
    playerConfig: Any?
) {
    var playerConfig: Any? = playerConfig
        private set

    /** Drops the player, so that these params no longer keep it alive. */
    fun release() {
        playerConfig = null
    }
}
