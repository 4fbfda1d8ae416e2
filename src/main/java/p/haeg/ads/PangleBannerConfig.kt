/*
 * Parses one section of a config JSON into typed details. The init block selects the sub-object
 * under the inherited key, then parseAll fills each field with Gson from one short key. A default
 * instance is used whenever that key is absent.
 */
package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefJsonConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

class PangleBannerConfig(jsonObject: JSONObject?) : BaseAdConfig2(jsonObject, "banner") {

    /**
     * All lateinit fields are assigned by parseAll during construction, so they are set once the
     * constructor returns.
     */
    lateinit var creativeId: RefJsonConfigAdNetworksDetails
    lateinit var data: RefJsonConfigAdNetworksDetails
    lateinit var dataSecond: RefStringConfigAdNetworksDetails
    lateinit var googleObject: RefJsonConfigAdNetworksDetails
    lateinit var maxObject: RefJsonConfigAdNetworksDetails
    lateinit var webView: RefGenericConfigAdNetworksDetails
    /**
     * Nullable in type, but parseDynamicPoller falls back to a default instance when "ddpc" is
     * missing.
     */
    var dynamicPollerConfig: RefDynamicPollerConfigAdNetworksDetails? = null

    private val gson: Gson = GsonBuilder().create()

    /**
     * Starts as an empty object, so a null input, or one without the key, leaves every parser on
     * its default branch.
     */
    private var json: JSONObject? = JSONObject()

    init {
        if (jsonObject != null && jsonObject.has(key)) {
            // optJSONObject gives null when the value under key is not an object. json then
            // becomes null, and the safe calls below also fall back to defaults.
            json = jsonObject.optJSONObject(key)
        }
        // gson and json are declared above this block, so they are already initialised when
        // parseAll reads them. Declared below it, they would still be null here.
        parseAll()
    }

    private fun parseCreativeId() {
        // Each parser turns the sub-object back into a string so Gson can map it onto the details
        // class.
        creativeId = json?.optJSONObject("crid")?.let {
            gson.fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java)
        } ?: RefJsonConfigAdNetworksDetails()
    }

    private fun parseData() {
        data = json?.optJSONObject("data")?.let {
            gson.fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java)
        } ?: RefJsonConfigAdNetworksDetails()
    }

    private fun parseDataSecond() {
        dataSecond = json?.optJSONObject("ds")?.let {
            gson.fromJson(it.toString(), RefStringConfigAdNetworksDetails::class.java)
        } ?: RefStringConfigAdNetworksDetails()
    }

    private fun parseGoogleObject() {
        googleObject = json?.optJSONObject("g_obj")?.let {
            gson.fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java)
        } ?: RefJsonConfigAdNetworksDetails()
    }

    private fun parseMaxObject() {
        maxObject = json?.optJSONObject("m_obj")?.let {
            gson.fromJson(it.toString(), RefJsonConfigAdNetworksDetails::class.java)
        } ?: RefJsonConfigAdNetworksDetails()
    }

    private fun parseWebView() {
        webView = json?.optJSONObject("wv")?.let {
            gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java)
        } ?: RefGenericConfigAdNetworksDetails()
    }

    private fun parseDynamicPoller() {
        dynamicPollerConfig = json?.optJSONObject("ddpc")?.let {
            gson.fromJson(it.toString(), RefDynamicPollerConfigAdNetworksDetails::class.java)
        } ?: RefDynamicPollerConfigAdNetworksDetails()
    }

    private fun parseAll() {
        parseData()
        parseDataSecond()
        parseCreativeId()
        parseWebView()
        parseGoogleObject()
        parseMaxObject()
        parseDynamicPoller()
    }

}
