/*
 * Looks up a prebid object from the params' in-app bidding by format and ad unit id, returning
 * null when the params, the bidding or the extra data are missing.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

object PrebidObjectProvider {
    fun getBiddingObject(params: AdNetworkParams?): Any? {
        return getPrebidObject(
            inAppBidding = params?.inAppBidding,
            extraData = params?.mediatorExtraData
        )
    }

    fun getPrebidObject(
        inAppBidding: InAppBidding?,
        extraData: MediatorExtraData?
    ): Any? {
        inAppBidding ?: return null
        extraData ?: return null
        return inAppBidding.getPrebidObject(
            extraData.adFormat,
            extraData.adUnitId
        )
    }
}
