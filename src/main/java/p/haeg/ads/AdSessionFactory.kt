package p.haeg.ads

import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding

/**
 * additionalParams and adType are required, while the other inputs may be null.
 */
interface AdSessionFactory {

    /**
     * Creates an [AdHandlerBundle] for the given ad object and its metadata, or returns null.
     */
    fun create(
        adObject: Any?,
        inAppBidding: InAppBidding?,
        additionalParams: MediatorExtraData,
        adType: AdJsonType,
        requestId: String?
    ): AdHandlerBundle?
}
