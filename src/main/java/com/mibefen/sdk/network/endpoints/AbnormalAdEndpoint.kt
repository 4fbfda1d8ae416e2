/*
 * The init block turns each ad into a JSON object. It uses the same converter that writes the
 * table rows, so the posted keys are the column names. buildRequest then stamps the body with the
 * current time and joins the configured address parts. Each result reaches the listener, if one is
 * set.
 */
package com.mibefen.sdk.network.endpoints

import com.mibefen.sdk.engine.features.abnormalads.AbNormalAd
import com.mibefen.sdk.storage.db.entities.DataConvertorAbNormal
import net.jalvovia.HttpMethod
import org.json.JSONArray
import org.json.JSONObject
import p.haeg.ads.AbnormalAdResult
import p.haeg.ads.AdInfo2
import p.haeg.ads.AhConfigHolder
import p.haeg.ads.BaseReportRequest
import p.haeg.ads.HttpCallback
import p.haeg.ads.HttpRequest

/**
 * The post of a batch of stored abnormal ads, each with the columns it is stored with. A failed
 * post stops the sending (FAILURE_AND_STOP); the ads stay stored for the next start.
 */
class AbnormalAdEndpoint(abNormalAds: List<AbNormalAd>) : BaseReportRequest<JSONObject>(AdInfo2(null, null), JSONObject::class.java, null) {
    init {
        val convertor = DataConvertorAbNormal()
        val ads = JSONArray()
        abNormalAds.forEach { ad ->
            val values = convertor.toContentValues(ad)
            // Values are copied key by key from the ContentValues, so a column the converter
            // leaves out is not sent.
            ads.put(JSONObject().apply { values.keySet().forEach { put(it, values.get(it)) } })
        }
        requestBuilder.data = JSONObject().put("abnormalAds", ads)
    }

    /**
     * The configured base address comes without a scheme, so "https:" is put in front of it. The
     * base must end where the endpoint path begins.
     */
    override fun buildRequest(): HttpRequest<JSONObject> = HttpRequest(
        HttpMethod.POST,
        "https:" + AhConfigHolder.blockListProvider.getString("apiUrl", "//gw.adsafety.example/api/") +
            AhConfigHolder.blockListProvider.getString("abnormalEndpoint", "v1/abnormal"),
        requestBuilder.build(System.currentTimeMillis()),
        object : HttpCallback<JSONObject> {
            override fun onSuccess(rawResponse: String, url: String, parsedObject: JSONObject?) {
                listener?.onResult(AbnormalAdResult.SUCCESS, rawResponse, parsedObject)
            }

            override fun onFailure(errorMessage: String?, code: Int, details: String?) {
                // The error message is passed on as the raw response, and no parsed object is
                // given.
                listener?.onResult(AbnormalAdResult.FAILURE_AND_STOP, errorMessage, null)
            }
        }
    )
}
