package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * Supplies the same Prebid object for every ad format and mediation ad unit id; the Amazon and
 * Nimbus lookups are always empty.
 */
class PrebidInAppBidding(private val prebidObject: Any?) : InAppBidding {

    /**
     * Returns the Prebid object this instance was created with.
     */
    override fun getPrebidObject(
        adFormat: AdFormat,
        mediationAdUnitId: String?
    ): Any? {
       return prebidObject
    }

    /**
     * No Amazon object is provided, so this always returns null.
     */
    override fun getAmazonObject(
        adFormat: AdFormat,
        mediationAdUnitId: String?
    ): Nothing? {
        return null
    }

    /**
     * No Nimbus object is provided, so this always returns null.
     */
    override fun getNimbusObject(
        adFormat: AdFormat,
        mediationAdUnitId: String?
    ): Nothing? {
        return null
    }
}
