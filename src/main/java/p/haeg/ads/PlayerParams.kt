package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Player params.
 *
 * @property playerExtractorDispatcher dispatches the extraction of info from player object.
 */
data class PlayerParams(
    val adSdk: AdSdk,
    val adFormat: AdFormat,
    val adDataType: AdContentType = AdContentType.UNKNOWN,
    val coroutineScope: CoroutineScope,
    var reflectionId: AdObjectType,
    val playerExtractorDispatcher : CoroutineDispatcher = Dispatchers.Default,
    val callbackDispatcher : CoroutineDispatcher = Dispatchers.Main,
    val sharedPrefKeyForStats: String? = null,
    val playerConfigOwner: PlayerConfigOwner = PlayerConfigOwner.AD,
    val dynamicPollerParams : PollerConfig? = null
)
