package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

/**
 * The wrapper of an ad whose creative comes as JSON: the ad's mediator data, its JSON type and the
 * collector that reads the JSON when the ad loads.
 */
class JsonAdProvider(
    private val mediatorExtraData: MediatorExtraData,
    private val jsonType: AdJsonType,
    private val adFormat: AdFormat,
    private val collector: JsonMetaDataExtractor,
    fallbackView: Any?,
    eventBus: EventBus?,
) : AdWrapperBase(null, eventBus) {
    init {
        setAdObjectRef(WeakReference(fallbackView ?: mediatorExtraData.adObject))
    }

    override fun getAdSdk(): AdSdk = mediatorExtraData.adNetworkSdk

    override fun getAdUnitId(): String? = mediatorExtraData.adUnitId

    override fun getMediatorSdk(): AdSdk = mediatorExtraData.mediatorSdk

    override fun getAdSize(): AdFormatConfig = mediatorExtraData.getFormatConfig(adFormat)

    override fun getAdJsonType(): AdJsonType = jsonType

    override fun getMetaDataExtractor(): AdMetaData<Any> = collector

    override fun onAdLoaded(adObject: Any?) {
        collector.parseAdView(WeakReference(adObject ?: getAdObjectRef() ?: return))
    }
}
