/*
 * Builds the AdAnalysisParameters that describe one ad from its loose fields, and maps those
 * parameters onto an AdIncidentInfo, carrying over only the ad object, format, network, creative
 * id and unit id.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.listeners.AdIncidentInfo
import com.mibefen.sdk.engine.mediators.AdAnalysisParameters

/**
 * The arguments reach the constructor in a different order from this signature, with adObject
 * first and networkId after isYandexCached, and a null networkCid becomes an empty string while
 * the other nullable values pass through unchanged.
 */
fun createAdAnalysisParameters(
    adFormat: AdFormat,
    adObject: Any,
    networkId: String?,
    networkCid: String?,
    isYandexCached: String?,
    dsp: String?,
    mediationUnitId: String?,
    extrasMap: Map<String, Any>?,
    adNetworkSdk: AdSdk,
): AdAnalysisParameters =
    AdAnalysisParameters(
        adObject,
        adFormat,
        adNetworkSdk,
        networkCid ?: "",
        isYandexCached,
        networkId,
        dsp,
        mediationUnitId,
        extrasMap
    )

fun AdAnalysisParameters.toAdIncidentInfo(): AdIncidentInfo {
    val info = AdIncidentInfo()
    info.view = this.adObject
    info.adFormat = this.adFormat
    info.adNetwork = this.adNetworkSdk
    info.creativeId = this.adNetworkCid
    info.unitId = this.mediationUnitId
    return info
}
