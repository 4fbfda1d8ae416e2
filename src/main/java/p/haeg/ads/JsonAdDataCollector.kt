package p.haeg.ads

import org.json.JSONObject

/** Collects the JSON that a network's ad renders from: the ad's material with its creative id. */
class JsonAdDataCollector : JsonMetaDataExtractor(CREATIVE_ID_KEY) {
    override fun readJson(ad: Any): JSONObject? = readMaterial(ad, null)

    private companion object {
        const val CREATIVE_ID_KEY = "creative_id"
    }
}
