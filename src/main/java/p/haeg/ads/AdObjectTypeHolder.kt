package p.haeg.ads

/**
 * Names which object of a network's ad an extractor or adapter looks up and, for a Google native
 * ad, the native and custom-format ad objects that object
 * lies in.
 */
class AdObjectTypeHolder(
    val adObjectType: AdObjectType,
    val nativeObjectType: AdObjectType? = null,
    val customObjectType: AdObjectType? = null,
)
