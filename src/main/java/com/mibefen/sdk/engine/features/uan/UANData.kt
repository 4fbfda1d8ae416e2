package com.mibefen.sdk.engine.features.uan

import org.json.JSONObject
import p.haeg.ads.Analytics
import p.haeg.ads.SdkConfig

/**
 * One kind of ad the engine could not monitor (a "UAN" event): why, for which mediation, network
 * and format, with the SDK versions, the engine's state when it happened, and how often it did.
 */
data class UANData(
    val failureReason: UANFailureReason?,
    val mediation: Int = -1,
    val mediationVersion: String? = "",
    val adNetwork: Int = -1,
    val adNetworkVersion: String? = "",
    val description: String? = "",
    val ahSDKSupportRange: String? = "",
    val isFreshInstall: Boolean = !Analytics.getInstance().getBoolean("SdkConfig_exists", false),
    val isInitDone: Boolean = SdkConfig.instance.isInitDone(),
    val isConfigLoaded: Boolean = SdkConfig.instance.getValue("config_ts") != null,
    val quantity: Int = 1,
    val adFormat: Int = -1,
    val presentationAdFormat: Int = -1,
    val timestamp: Long = System.currentTimeMillis(),
) {
    fun serialize(): JSONObject = JSONObject()
        .put("failureReason", failureReason?.toString().orEmpty())
        .put("mediation", mediation)
        .put("mediationVersion", mediationVersion)
        .put("adNetwork", adNetwork)
        .put("adNetworkVersion", adNetworkVersion)
        .put("description", description)
        .put("ahSDKSupportRange", ahSDKSupportRange)
        .put("isFreshInstall", isFreshInstall)
        .put("isInitDone", isInitDone)
        .put("isConfigLoaded", isConfigLoaded)
        .put("quantity", quantity)
        .put("adFormat", adFormat)
        .put("presentationAdFormat", presentationAdFormat)
        .put("timestamp", timestamp)
}

/** Why an ad could not be monitored; the description's %s are filled by getDescription. */
enum class UANFailureReason(private val description: String) {
    VERSION_MISMATCH("%s SDK version %s is outside the supported range %s"),
    UNSUPPORTED_ADFORMAT("Ad format %s is not supported"),
    UNSUPPORTED_ADNETWORK("Ad network %s is not supported"),
    UNSUPPORTED_ADAPTER("The adapter of %s is not supported"),
    INTEGRATION_ERROR("The ad was not added to the SDK as its integration asks"),
    PUBLISHER_ADNETWORK_IGNORE("Ad network %s is excluded by the publisher");

    fun getDescription(vararg args: String?): String = String.format(description, *args)

    companion object {
        @JvmStatic
        fun fromString(name: String?): UANFailureReason? = entries.firstOrNull { it.name == name }
    }
}
