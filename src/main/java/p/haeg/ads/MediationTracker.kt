package p.haeg.ads

import com.google.android.gms.ads.ResponseInfo
import com.mibefen.sdk.engine.AdSdk

/**
 * Notes in a mediated ad's data which network served it, as Google's mediation tells it:
 * the adapter of its response, or the adapter that loaded it.
 */
object MediationTracker {
    @JvmStatic
    fun trackResponseInfo(responseInfo: ResponseInfo?, adInfo: MediatorExtraData) {
        responseInfo?.mediationAdapterClassName?.let { adInfo.adNetworkName = it }
    }

    /** The network is the one whose name the adapter's class name starts with (AdMobAdapter: AdMob). */
    @JvmStatic
    fun trackAdapter(ad: Any?, adInfo: MediatorExtraData, adapterName: String) {
        adInfo.adNetworkName = adapterName
        val simpleName = adapterName.substringAfterLast('.')
        adInfo.adNetworkSdk = AdSdk.values().filter { it != AdSdk.NONE }
            .firstOrNull { simpleName.startsWith(it.name.replace("_", ""), ignoreCase = true) } ?: adInfo.adNetworkSdk
    }
}
