package p.haeg.ads

import java.lang.ref.WeakReference

/**
 * What the engine reads from one ad object of a network: its creative, markup and data. A member
 * that a network cannot tell keeps its default.
 */
interface AdMetaData<T> {
    fun parseAdView(adView: WeakReference<T>)

    fun getCreativeId(): String? = null

    fun getCreativeType(): CreativeType = CreativeType.UNKNOWN

    fun getAdType(): AdContentType = AdContentType.UNKNOWN

    fun getJsonType(): AdJsonType? = null

    fun getData(): Any? = null

    fun getMarkup(): String? = null

    fun getDecodedContent(): String? = null

    fun getDspId(): String? = null

    fun getPlacementId(): String? = null

    fun hasDspId(): Boolean = getDspId() != null

    fun reloadConfig() {}

    fun reset() {}

    fun release() {}
}
