package p.haeg.ads

/** The base of each network's metadata extractor. */
abstract class AdMetaDataExtractor<T> : AdMetaData<T>
