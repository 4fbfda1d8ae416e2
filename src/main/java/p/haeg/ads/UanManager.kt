/*
 * Stores and sends UAN failure records. Each report becomes a UANData, enriched with SDK versions
 * from the adapter registry, and is written through UANDataHandler on a coroutine from
 * ScopeProvider.lazyScope. sendUan later reads the stored events, sends them as one batch via
 * AbnormalAdSender, and deletes them only after a SUCCESS result.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.features.uan.UANData
import com.mibefen.sdk.engine.features.uan.UANDataHandler
import com.mibefen.sdk.engine.features.uan.UANFailureReason
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

object UanManager {

    @JvmStatic
    fun addUan(uan: UANData): Job =
        ScopeProvider.lazyScope.launch {
            UANDataHandler.createOrUpdateUAN(uan)
        }

    @JvmStatic
    fun reportFailure(
        failureReason: UANFailureReason,
        description: String = "",
        adFormatId: Int = -1,
        mediatorSdkId: Int = -1,
        adSdkId: Int = -1,
        ahSDKSupportRange: String = ""
    ) {
        // An id of -1 means absent. No AdSdk lookup is made, so the adapter stays null and its
        // version fields become empty strings, while the raw -1 is still stored.
        val adSdk = adSdkId.takeIf { it != -1 }?.let { AdSdk.valueFrom(it) }
        val mediatorSdk = mediatorSdkId.takeIf { it != -1 }?.let { AdSdk.valueFrom(it) }
        val mediatorAdapter = mediatorSdk?.let { AdapterRegistry.reader.adapters()[it] }
        val adAdapter = adSdk?.let { AdapterRegistry.reader.adapters()[it] }

        // An explicit support range wins. An empty one falls back to the ad adapter's
        // sdkSupportedVersions, or to an empty string without an adapter. adFormatId fills both
        // format fields.
        addUan(
            UANData(
                failureReason = failureReason,
                description = description,
                adNetwork = adSdkId,
                adNetworkVersion = adAdapter?.realSdkVersion.orEmpty(),
                mediation = mediatorSdkId,
                mediationVersion = mediatorAdapter?.realSdkVersion.orEmpty(),
                ahSDKSupportRange = ahSDKSupportRange.takeIf { it.isNotEmpty() }
                    ?: adAdapter?.sdkSupportedVersions.orEmpty(),
                presentationAdFormat = adFormatId,
                adFormat = adFormatId
            )
        )
    }

    @JvmStatic
    fun reportVersionMismatch(adNetwork: AdSdk, adFormat: AdFormat) {
        val adapter = AdapterRegistry.reader.adapters()[adNetwork]
        val ahSDKSupportRange = adapter?.sdkSupportedVersions.orEmpty()
        val mediatorRangeVersion = adapter?.realSdkVersion.orEmpty()
        val reason = UANFailureReason.VERSION_MISMATCH
        // The range goes into the description and is also passed as ahSDKSupportRange, so
        // reportFailure does not look it up again. mediatorSdkId stays -1.
        val description = reason.getDescription(
            adNetwork.displayName,
            mediatorRangeVersion,
            ahSDKSupportRange
        )

        reportFailure(
            reason,
            description,
            adFormat.id,
            adSdkId = adNetwork.id,
            ahSDKSupportRange = ahSDKSupportRange
        )
    }

    @JvmStatic
    fun sendUan(): Job =
        ScopeProvider.lazyScope.launch {
            val uans = UANDataHandler.fetchAllUANEvents()
            // When nothing is stored, the session UUID is saved under prev_pimp and nothing is
            // sent.
            if (uans.isEmpty()) {
                Analytics.getInstance().putString(
                    "prev_pimp", GlobalParams.sessionUuid.toString()
                )
                return@launch
            }
            AbnormalAdSender.send(
                UanEventsReporter<Any>(
                    uanEvents = uans
                )
            ) { status, code, message ->
                if (status == AbnormalAdResult.SUCCESS) {
                    // Only the fetched list is removed, so events added during the send stay for
                    // the next call. A failed send keeps everything.
                    launch {
                        UANDataHandler.removeUANEvents(uans)
                    }
                }
            }
        }
}
