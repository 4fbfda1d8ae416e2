package p.haeg.ads

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Tells whoever collects [events] how LevelPlay's winner detection ended for a shown ad: null when
 * the ad's network is the winner, the ad's info when the winner is another network.
 */
class WinnerEventBus {
    val callbackDispatcher: CoroutineDispatcher = Dispatchers.Default

    private val winnerEvents = MutableSharedFlow<AdInfo?>(replay = 1)

    val events: SharedFlow<AdInfo?>
        get() = winnerEvents

    suspend fun onWinnerMatched() {
        winnerEvents.emit(null)
    }

    suspend fun onWinnerChanged(adInfo: AdInfo) {
        winnerEvents.emit(adInfo)
    }

    companion object {
        val instance = WinnerEventBus()
    }
}
