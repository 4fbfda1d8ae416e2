package p.haeg.ads

import com.mibefen.sdk.engine.AdResult
import com.mibefen.sdk.engine.AdStateResult
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding
import org.json.JSONObject

/**
 * The analyser of a directly mediated native ad whose network builds its own controller: the
 * subclass builds it in loadNativeAd (a BundleAdapter, which verifies the ad) and describes the ad
 * in createAdData.
 */
abstract class NativeHandlerBase<T>(mediationParams: MediationParams, adListener: DataEnricher?) :
    AdLoaderBase<T>(mediationParams) {

    init {
        setEventListener(adListener)
    }

    val mediationUnitId: String?
        get() = getAdData()?.mediationUnitId

    val inAppBidding: InAppBidding?
        get() = getAdData()?.inAppBidding

    val eventBus: EventBus
        get() = getAdConfig()

    /** The ad that the controller verified, and its verification's result. */
    @JvmField
    var adObject: Any? = null
    var adResult: AdResult = AdResult(AdStateResult.UNKNOWN)

    lateinit var adapter: BundleAdapter

    abstract fun createAdData(nativeAd: T, jsonObject: JSONObject?): AdInfo2

    abstract fun loadNativeAd(nativeAd: T)

    open fun getAdObject(): T? = null

    /** The subclass's controller stands for the adapter that the base would resolve. */
    override fun processAdObject(adObject: T?) {
        adObject ?: return
        loadNativeAd(adObject)
        if (::adapter.isInitialized) setAdProvider(adapter)
    }
}
