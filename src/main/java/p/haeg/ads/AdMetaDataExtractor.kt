package p.haeg.ads

/** The base of each network's metadata extractor. */
abstract class AdMetaDataExtractor<T> : AdMetaData<T> {
    /** The placement the ad is shown in, where the network tells it. */
    open fun getPlacementId(): String? = null
}
