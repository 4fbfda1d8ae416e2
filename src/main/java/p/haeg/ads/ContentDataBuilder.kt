package p.haeg.ads

import org.json.JSONObject

/** The content of an ad that the block rules read: its JSON as text. */
object ContentDataBuilder {
    fun build(adJson: JSONObject?): String? = adJson?.toString()
}

typealias DataEnricherParams = AdInfo2
