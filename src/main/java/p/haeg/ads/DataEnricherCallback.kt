package p.haeg.ads

/** Gets an ad's parameters back once a DataEnricher has filled them in. */
fun interface DataEnricherCallback {
    fun onEnriched(params: AdInfo2)
}
