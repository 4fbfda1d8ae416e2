/*
 * Fetches a DTBAdResponse bid for an ad format and unit id, going from params to mediator data to
 * InAppBidding; a null input at any step gives null.
 */
package p.haeg.ads

import com.amazon.device.ads.DTBAdResponse
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

internal object AmazonBidResponseHelper {

    fun getBidResponseFromParams(paramsFrom: AdNetworkParams?): DTBAdResponse? {
        return paramsFrom?.let { getBidResponse(it.inAppBidding, it.mediatorExtraData) }
    }

    fun getBidResponse(
        bidding: InAppBidding?,
        mediatorExtraData: MediatorExtraData?
    ): DTBAdResponse? {
        return mediatorExtraData?.let {
            getBidResponseForFormat(bidding, it.adFormat, it.adUnitId)
        }
    }

    fun getBidResponseForFormat(
        bidding: InAppBidding?,
        adFormat: AdFormat,
        mediationAdUnitId: String?
    ): DTBAdResponse? {
        // Without the DTBAdResponse class on the classpath the bid is never fetched; a bid of any
        // other type also ends as null through the safe cast.
        return if (ClassUtils.isClassAvailable("com.amazon.device.ads.DTBAdResponse")) {
            val bid = bidding?.getAmazonObject(
                adFormat, mediationAdUnitId
            )
            bid as? DTBAdResponse
        } else null
    }
}
