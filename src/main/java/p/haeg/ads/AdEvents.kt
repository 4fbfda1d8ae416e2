package p.haeg.ads

import android.app.Activity
import android.view.ViewGroup
import com.mibefen.sdk.engine.AdSdk

/**
 * What the engine asks of a wrapped ad while it verifies it. A
 * member that a network cannot tell keeps its default.
 */
interface AdEvents {
    fun getAdUnitId(): String?

    fun getMediatorSdk(): AdSdk?

    fun getAdSize(): AdFormatConfig?

    fun onAdLoaded(adObject: Any?)

    /** The ad network whose ad this is. */
    fun getAdSdk(): AdSdk = AdSdk.NONE

    fun getCreativeId(): String? = getMetaDataExtractor()?.getCreativeId()

    /** The name of the network that served the ad, read from the ad (or its web view) when given. */
    fun getNetworkName(adObject: Any?): String? = null

    fun getCreativeType(): CreativeType = getMetaDataExtractor()?.getCreativeType() ?: CreativeType.UNKNOWN

    fun getMetaDataExtractor(): AdMetaData<*>? = null

    fun getAdJsonType(): AdJsonType? = getMetaDataExtractor()?.getJsonType()

    fun getPlacementId(): String? = null

    fun getAdContainer(): ViewGroup? = null

    /** False when the ad is not one that this wrapper can verify (another mediator, say). */
    fun isAdAvailable(): Boolean = true

    fun setActivity(activity: Activity?) {}

    fun onAdShown() {}

    fun pause() {}

    fun stop() {}

    fun release() {}

    fun destroy() {}
}
