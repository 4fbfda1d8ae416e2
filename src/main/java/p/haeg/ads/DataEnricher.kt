/*
 * Declares one enrichment step that reports its results through a callback.
 */
package p.haeg.ads

interface DataEnricher {
    fun enrichData(params: AdInfo2, dataEnricherCallback: DataEnricherCallback)
}
