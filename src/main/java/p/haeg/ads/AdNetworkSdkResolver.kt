/*
 * Maps an ad network name to an AdSdk: the direct lookup through AdSdk.valueFrom wins, and only a
 * NONE result falls through to the two cross-promotion aliases; anything else stays NONE.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

object AdNetworkSdkResolver {

    fun resolveSdk(adNetworkName: String): AdSdk {
        val sdk = AdSdk.valueFrom(adNetworkName)
        return if (sdk == AdSdk.NONE) {
            resolveCrossPromotionSdk(adNetworkName)
        } else {
            sdk
        }
    }

    fun resolveCrossPromotionSdk(adNetworkName: String) = when (adNetworkName) {
        "crosspromotion" -> AdSdk.IRONSOURCE
        "unityads" -> AdSdk.UNITY
        else -> AdSdk.NONE
    }

    fun getActivityClassNames(): List<String> = arrayListOf(
        "com.ironsource.sdk.controller.ControllerActivity",
        "com.ironsource.sdk.controller.OpenUrlActivity"
    )

}
