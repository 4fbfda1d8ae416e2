package p.haeg.ads

/**
 * Reads the ad markup that a MAX ad carries for a bidding network (its "ad_markup" value), so that
 * the network's ad can be read from it.
 */
object AdMarkupExtractor {
    /** The markup, or null when the ad carries none or is not a MAX ad. */
    @JvmStatic
    fun extract(adObject: Any?): String? = try {
        adObject?.javaClass?.getMethod("getAdValue", String::class.java)?.invoke(adObject, "ad_markup") as String?
    } catch (e: ReflectiveOperationException) {
        null
    }?.takeIf { it.isNotEmpty() }
}
