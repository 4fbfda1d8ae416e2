package p.haeg.ads

/** The AdInfo2 fields that a DataEnricher fills in. */
enum class EnrichmentKey {
    TAG,
    HTML,
    CONTENT
}

/** One value to collect: the field it goes to and how to get it. */
class EnrichmentEntry(val key: EnrichmentKey, val value: () -> Any?)

/** One waiting request: the parameters to fill, who to tell and which fields it asked for. */
class ListenerEntry(val param: AdInfo2, val callback: DataEnricherCallback, val keys: List<EnrichmentKey>)

/** Writes collected values into an ad's parameters. */
object EnrichmentApplier {
    fun applyValues(param: AdInfo2, keys: List<EnrichmentKey>, values: Map<EnrichmentKey, Any>) {
        keys.forEach { key ->
            val value = values[key] ?: return@forEach
            when (key) {
                EnrichmentKey.TAG -> param.tag = value as? String
                EnrichmentKey.HTML -> param.html = value as? String
                EnrichmentKey.CONTENT -> param.content = value
            }
        }
    }
}
