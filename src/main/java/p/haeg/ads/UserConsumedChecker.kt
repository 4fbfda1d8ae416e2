package p.haeg.ads

import java.util.Collections
import java.util.WeakHashMap

/**
 * Tells when the user consumes an ad: the first time an ad object is met (on load) it is only
 * noted; each later meeting (its display) is a consumption. Ads are held weakly.
 */
object UserConsumedChecker {
    private val seen: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    @JvmStatic
    fun isUserConsumed(adObject: Any?): Boolean = adObject != null && !seen.add(adObject)
}
