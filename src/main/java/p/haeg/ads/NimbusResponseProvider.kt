package p.haeg.ads

import com.adsbynimbus.NimbusResponse

/** Reads the Nimbus response that the publisher's in-app bidding holds for an ad's format and unit. */
internal object NimbusResponseProvider {

    fun getResponse(params: AdNetworkParams?): NimbusResponse? {
        // The class is looked up by name first, so this returns null without touching
        // NimbusResponse when the Nimbus SDK is absent.
        if (!ClassUtils.isClassAvailable("com.adsbynimbus.NimbusResponse")) return null
        val extraData = params?.mediatorExtraData ?: return null
        return params.inAppBidding?.getNimbusObject(extraData.adFormat, extraData.adUnitId) as? NimbusResponse
    }
}
