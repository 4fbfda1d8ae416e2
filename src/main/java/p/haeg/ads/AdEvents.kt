package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** What the engine asks of a wrapped ad while it verifies it. */
interface AdEvents {
    fun getAdUnitId(): String?

    fun getMediatorSdk(): AdSdk?

    fun getAdSize(): AdFormatConfig?

    fun onAdLoaded(adObject: Any?)
}
