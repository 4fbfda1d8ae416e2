package p.haeg.ads

/** The keys of the markup that an extractor looks for in an ad, in the order tried. */
class DataSourcePair(val first: AdObjectType, val second: AdObjectType? = null) {
    fun types(): List<AdObjectType> = listOfNotNull(first, second)
}
