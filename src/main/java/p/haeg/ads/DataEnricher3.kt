package p.haeg.ads

/**
 * Delegates every call unchanged to a Base64DataEnricher.
 */
class DataEnricher3 : DataEnricher {
    private val enricher = Base64DataEnricher()

    override fun enrich(
        params: EnrichParams,
        dataEnricherCallback: DataEnricherCallback
    ) {
        enricher.enrich(params, dataEnricherCallback)
    }
}
