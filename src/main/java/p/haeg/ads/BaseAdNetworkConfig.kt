/*
 * Parses the section named by configKey from the given JSON into three typed settings objects
 * using Gson. The init block picks the section, then loads the "wv", "obj" and "wv_dpc" entries.
 * Each missing entry becomes a default-constructed object, so after construction all three
 * lateinit fields are set.
 */
package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

abstract class BaseAdNetworkConfig(json: JSONObject?, configKey: String?) : BaseAdConfig2(json, configKey) {

    lateinit var wv : RefGenericConfigAdNetworksDetails

    lateinit var obj : RefGenericConfigAdNetworksDetails

    lateinit var dynamicWV: RefDynamicPollerConfigAdNetworksDetails

    private val gson: Gson = GsonBuilder().create()

    private var configJson = JSONObject()

    init {
        // A null json or a missing section leaves an empty object, and every field then gets its
        // defaults.
        configJson = json?.optJSONObject(configKey) ?: JSONObject()
        // Runs after gson and configJson are set, both declared above this block, because every
        // loader reads them.
        loadConfigs()
    }

    fun loadDynamicPollerConfig() {
        dynamicWV = configJson.optJSONObject("wv_dpc")
            ?.let { gson.fromJson(it.toString(), RefDynamicPollerConfigAdNetworksDetails::class.java) }
                ?: RefDynamicPollerConfigAdNetworksDetails()
    }

    fun loadObjConfig() {
        obj = configJson.optJSONObject("obj")
            ?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
                ?: RefGenericConfigAdNetworksDetails()
    }

    fun loadConfigs(){
        loadWvConfig()
        loadObjConfig()
        loadDynamicPollerConfig()
    }

    fun loadWvConfig() {
        wv = configJson.optJSONObject("wv")
            ?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
                ?: RefGenericConfigAdNetworksDetails()
    }

}
