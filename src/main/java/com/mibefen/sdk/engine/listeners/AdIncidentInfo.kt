/*
 * Only the three constructor properties take part in the generated equals, hashCode and toString,
 * and their arrays are compared by reference. The fields set afterwards are left out.
 */
package com.mibefen.sdk.engine.listeners

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat

/** One blocked or reported ad, as handed to an AHListener. */
data class AdIncidentInfo(
    var blockReasons: Array<AdBlockReason> = emptyArray(),
    var reportReasons: Array<AdBlockReason> = emptyArray(),
    var shouldLoadNewAd: Boolean = false,
) {
    var view: Any? = null
    var adFormat: AdFormat? = null
    var adNetwork: AdSdk? = null
    var creativeId: String? = null
    var unitId: String? = null
}
