/*
 * Loads interstitial tuning settings from the section of a JSON config named by key. Nine settings
 * objects are each read from a short key in that section and deserialized with Gson. When a key is
 * missing, fixed default values are used instead. Construction selects the section and calls
 * loadAll, so the getters can be read as soon as the object exists.
 */
package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONObject

open class LevelPlayInterstitialConfig(json: JSONObject?, key: String?) {

    /**
     * gson and config are declared above the init block, so both are set before loadAll runs;
     * moving init higher would leave them unset.
     */
    private val gson: Gson = GsonBuilder().create()
    /**
     * An empty object is the starting value, so a null json or a missing key makes every loader
     * fall back to its default.
     */
    private var config: JSONObject? = JSONObject()

    private lateinit var biddingDataObj: RefGenericConfigAdNetworksDetails
    private lateinit var biddingInfoObj: RefGenericConfigAdNetworksDetails
    private lateinit var biddingTimingDetail: RefGenericConfigAdNetworksDetails
    private lateinit var expirationObj: RefGenericConfigAdNetworksDetails
    private lateinit var legacyBiddingDataObj: RefGenericConfigAdNetworksDetails
    private lateinit var legacyBiddingInfoObj: RefGenericConfigAdNetworksDetails
    private lateinit var networkDecisionObj: RefGenericConfigAdNetworksDetails
    private lateinit var smashListenerObj: RefGenericConfigAdNetworksDetails
    private lateinit var weakRefObj: RefGenericConfigAdNetworksDetails

    /**
     * The three timing getters all read from biddingTimingDetail, which uses its defaults when
     * "b_t_d_c" is absent.
     */
    fun getVastMd(): Int {
        return biddingTimingDetail.vastMD.toInt()
    }

    fun getBiddingDataObj(): RefGenericConfigAdNetworksDetails {
        return biddingDataObj
    }

    fun getBiddingInfoObj(): RefGenericConfigAdNetworksDetails {
        return biddingInfoObj
    }

    fun getJsonMd(): Int {
        return biddingTimingDetail.jsonMD.toInt()
    }

    fun getMd(): Int {
        return biddingTimingDetail.md.toInt()
    }

    fun getExpirationObj(): RefGenericConfigAdNetworksDetails {
        return expirationObj
    }

    fun getLegacyBiddingDataObj(): RefGenericConfigAdNetworksDetails {
        return legacyBiddingDataObj
    }

    fun getLegacyBiddingInfoObj(): RefGenericConfigAdNetworksDetails {
        return legacyBiddingInfoObj
    }

    fun getNetworkDecisionObj(): RefGenericConfigAdNetworksDetails {
        return networkDecisionObj
    }

    fun getSmashListenerObj(): RefGenericConfigAdNetworksDetails {
        return smashListenerObj
    }

    fun getWeakRefObj(): RefGenericConfigAdNetworksDetails {
        return weakRefObj
    }

    init {
        if (json?.has(key) == true) {
            // If the key holds a non-object value, optJSONObject returns null. config then becomes
            // null, and every loader takes its default.
            config = json.optJSONObject(key)
        }
        loadAll()
    }

    fun loadBiddingDataObj() {
        val obj = config?.optJSONObject("b_d_obj")
        // The object is passed to Gson as JSON text because Gson does not read org.json types
        // directly.
        val objJson = obj?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
        biddingDataObj = objJson ?: RefGenericConfigAdNetworksDetails(7,0,0,null)
    }

    fun loadBiddingInfoObj() {
        val obj = config?.optJSONObject("b_i_obj")
        val objJson = obj?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
        biddingInfoObj = objJson ?: RefGenericConfigAdNetworksDetails(3,0,0,null)
    }

    fun loadBiddingTimingDetail() {
        val obj = config?.optJSONObject("b_t_d_c")
        val objJson = obj?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
        biddingTimingDetail = objJson ?: RefGenericConfigAdNetworksDetails(30,50,3,null)
    }

    fun loadExpirationObj() {
        val obj = config?.optJSONObject("exp_obj")
        val objJson = obj?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
        expirationObj = objJson ?: RefGenericConfigAdNetworksDetails(3,0,0,null)
    }

    fun loadLegacyBiddingDataObj() {
        val obj = config?.optJSONObject("l_b_d_obj")
        val objJson = obj?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
        legacyBiddingDataObj = objJson ?: RefGenericConfigAdNetworksDetails(5,0,0,null)
    }

    fun loadLegacyBiddingInfoObj() {
        val obj = config?.optJSONObject("l_b_i_obj")
        val objJson = obj?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
        legacyBiddingInfoObj = objJson ?: RefGenericConfigAdNetworksDetails(5,0,0,null)
    }

    fun loadNetworkDecisionObj() {
        val obj = config?.optJSONObject("n_d_obj")
        val objJson = obj?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
        networkDecisionObj = objJson ?: RefGenericConfigAdNetworksDetails(6,0,0,null)
    }

    fun loadSmashListenerObj() {
        val obj = config?.optJSONObject("s_l_obj")
        val objJson = obj?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
        smashListenerObj = objJson ?: RefGenericConfigAdNetworksDetails(7,0,0,null)
    }

    fun loadWeakRefObj() {
        val obj = config?.optJSONObject("wr_obj")
        val objJson = obj?.let { gson.fromJson(it.toString(), RefGenericConfigAdNetworksDetails::class.java) }
        weakRefObj = objJson ?: RefGenericConfigAdNetworksDetails(0,0,0,null)
    }

    /**
     * The base loadAll assigns all nine lateinit fields, and no loader reads another's result, so
     * the order of calls does not matter. Because loadAll is open and called from init, an
     * override runs before the subclass's own property initializers.
     */
    open fun loadAll() {
        loadBiddingInfoObj()
        loadBiddingDataObj()
        loadLegacyBiddingInfoObj()
        loadLegacyBiddingDataObj()
        loadBiddingTimingDetail()
        loadNetworkDecisionObj()
        loadSmashListenerObj()
        loadWeakRefObj()
        loadExpirationObj()
    }
}
