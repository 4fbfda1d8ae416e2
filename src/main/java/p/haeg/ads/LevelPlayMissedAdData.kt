/*
 * Holds mutable counts, timestamps and missed instance names for LevelPlay ads.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat

/**
 * adFormat stores AdFormat's numeric id, and copy() shares the same mutable list.
 */
data class LevelPlayMissedAdData(
    var adFormat: Int = AdFormat.INTERSTITIAL.id,
    var totalLoadedAdCounter: Int = 0,
    var missedAdCounter: Int = 0,
    var initialDataCollectionTime: Long = 0L,
    var timeOfDataCollection: Long = 0L,
    var missedAdInstanceNameList: MutableList<String> = mutableListOf(),
    var lastSyncedData: String = "",
)
