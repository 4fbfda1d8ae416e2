package p.haeg.ads

import com.mibefen.sdk.engine.features.uan.UANData
import org.json.JSONArray
import org.json.JSONObject

class UanEventsReporter<T>(
    private val uanEvents: List<UANData>
) : BaseEventsReporter<T>() {

    override fun buildReportParams(): JSONObject {
        // Serialize the list of UAN events
        val uanEventsJsonArray = JSONArray().apply {
            uanEvents.forEach { put(it.serialize()) }
        }

        // Get the current session UUID and the previously stored pimp value (if any)
        val sessionUuid = GlobalParams.sessionUuid
        // Read before the current UUID is stored below, so the report carries the value saved by
        // the last build, or null if none.
        val prevPImp = Analytics.getInstance().getString("prev_pimp", null)

        // Build a JSON object with metadata and events
        val jsonData = JSONObject().apply {
            put("prevPimp", prevPImp)
            put("notMonitoredAds", uanEventsJsonArray)
        }

        // Build and return the final JSON report parameters
        return AdInfo2(null, null)
            .getBaseNewEventsData(
                includeGeo = false,
                includePlacements = false,
                includeCounter = false,
                format = "json",
                data = jsonData
            ).apply {
                // The same session UUID is then saved and becomes prevPimp on the next report.
                put("pimp", sessionUuid)
            }.also {
                // Store the current UUID as the previous pimp value
                Analytics.getInstance().putString("prev_pimp", sessionUuid.toString())
            }
    }

    /**
     * Both parts come from the block list config with defaults; the api url is protocol-relative,
     * hence the https: prefix.
     */
    override fun getEndpointUrl(): String =
        "https:" + AhConfigHolder.blockListProvider
            .getString("apiUrl", "//gw.adsafety.example/api/") +
                AhConfigHolder.blockListProvider.getString("sdkUanEndpoint", "v1/sdkuan")

}
