/*
 * Decodes an ad's tag and HTML from Base64 as enrichment, running through the DataEnricherTask
 * enrich helper with one lambda per key.
 */
package p.haeg.ads

import android.util.Base64
import kotlinx.coroutines.CoroutineDispatcher

class Base64DataEnricher(
    coroutineDispatcher: CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
) : DataEnricherTask(coroutineDispatcher), DataEnricher {

    override fun enrichData(params: AdInfo2, dataEnricherCallback: DataEnricherCallback) {
        enrich(
            params,
            dataEnricherCallback,
            EnrichmentKey.TAG to {
                ValueInspector.instance.param(params.tag)
                decodeBase64(params.tag)
            },
            EnrichmentKey.HTML to {
                ValueInspector.instance.param(params.html)
                decodeBase64(params.html)
            }
        )
    }

    private fun decodeBase64(input: String?): String? {
        // Null, empty or non-Base64 input comes back unchanged.
        return if (!input.isNullOrEmpty() && AppUtils.isBase64(input)) {
            try {
                // Bytes are read as UTF-8, so invalid sequences become replacement characters.
                Base64.decode(input, Base64.DEFAULT).toString(charset = Charsets.UTF_8)
            } catch (e: Exception) {
                Logger2.log(e)
                // A failed decode is logged and the raw input kept.
                input
            }
        } else {
            input
        }
    }
}
