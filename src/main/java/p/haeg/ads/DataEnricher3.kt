/*
 * Forwards every enrichment request unchanged to a privately held Base64DataEnricher.
 */
package p.haeg.ads

class DataEnricher3 : DataEnricher {
    private val enricher = Base64DataEnricher()

    override fun enrichData(
        params: AdInfo2,
        dataEnricherCallback: DataEnricherCallback
    ) {
        enricher.enrichData(params, dataEnricherCallback)
    }
}
