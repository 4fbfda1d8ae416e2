/*
 * Adds a content entry built from the ad JSON, after rewriting any VAST payload inside it.
 * enrichVast edits params.adJson in place, replacing ge_vast_content with the encoded text from
 * its CDATA section. ContentDataBuilder then reads that same object.
 */
package p.haeg.ads

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONObject

class VastContentEnricher @JvmOverloads constructor(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default,
) : DataEnricherTask(coroutineDispatcher), DataEnricher {
    override fun enrichData(
        params: DataEnricherParams,
        dataEnricherCallback: DataEnricherCallback,
    ) {
        enrich(
            params,
            dataEnricherCallback,
            EnrichmentKey.CONTENT to {
                // Must run before build, because it rewrites params.adJson in place and build
                // reads the result.
                enrichVast(params.adJson)
                ContentDataBuilder.build(params.adJson)
            },
        )
    }

    private fun enrichVast(jsonBody: JSONObject?): JSONObject? {
        return jsonBody?.let { json ->
            val vastContent = json.optString("ge_vast_content", "")
            // Only payloads ending with </tns:Ad> that also contain a CDATA opening are rewritten;
            // any other JSON is returned unchanged.
            if (!vastContent.endsWith("</tns:Ad>")) {
                return json
            }
            val cdataStartIdx = vastContent.indexOf("<![CDATA[")
            if (cdataStartIdx < 0) {
                return json
            }
            // Takes the first ]]> anywhere in the string.
            val cdataEndIdx = vastContent.indexOf("]]>")
            // Skips the nine-character marker; for example, a marker at index 10 gives a start of
            // 19.
            val startIndex = cdataStartIdx + "<![CDATA[".length
            json.put(
                "ge_vast_content",
                ContentEncoder.encode(SdkConfigChecker.substring(vastContent, startIndex, cdataEndIdx)),
            )
        }
    }
}
