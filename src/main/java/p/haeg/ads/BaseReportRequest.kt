package p.haeg.ads

import org.json.JSONObject

/** A report of one ad (or of none) that the engine posts; its listener hears how the post ended. */
abstract class BaseReportRequest<T>(adInfo: AdInfo2, clazz: Class<T>?, listener: ConfigCallback<T>?) :
    BaseRequest<T>(RequestSettings(false), clazz, null) {
    @JvmField
    protected var listener: ConfigCallback<T>? = listener

    @JvmField
    protected val requestBuilder = ReportBuilder(adInfo)

    override fun setResultCallback(callback: ConfigCallback<T>?) {
        listener = callback
    }
}

/** Builds a report's body: the ad's base event data, with the report's own data when it has any. */
class ReportBuilder(private val adInfo: AdInfo2) {
    var data: JSONObject? = null

    fun build(reportId: Long): JSONObject =
        adInfo.getBaseNewEventsData(includeGeo = true, includePlacements = true, includeCounter = true, format = "json", data = data)
            .put("reportId", reportId)
}

/** The server's answer to a report; the engine reads nothing of it. */
class ReportResponse
