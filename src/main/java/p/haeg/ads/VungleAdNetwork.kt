package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/**
 * The controller of a Vungle ad of one format. A mediator's ad is replaced by Vungle's own ad found
 * in it (of the class named adClassName), md levels down (the "obj" of the Vungle config of the ad's
 * format); in that ad, jsonMD levels down, is the ad's markup (the JSON that holds its "adunit"),
 * from which AdMarkupData reads the creative, and the ad is verified with Vungle's wrapper.
 */
open class VungleAdNetwork(
    override val adNetworkParams: AdNetworkParams,
    private val adClassName: String,
) : BaseAdNetworkController() {

    private val details
        get() = (adNetworkParams.config as? BaseAdNetworkConfig)?.obj

    override fun resolveContext(): Any? = when (adNetworkParams.mediatorExtraData.mediatorSdk) {
        AdSdk.MAX, AdSdk.ADMOB, AdSdk.GAM, AdSdk.ADMOST, AdSdk.GRAVITE -> findVungleAd()
        else -> adNetworkParams.adObject
    }

    /** Null when the Vungle SDK is absent or its ad is not found; the mediator's ad then stays. */
    private fun findVungleAd(): Any? {
        if (!ClassUtils.isClassAvailable(adClassName)) return null
        val adClass = Class.forName(adClassName)
        return ObjectFactory.find(adNetworkParams.adObject, details?.md?.toInt() ?: 0) { adClass.isInstance(it) }
    }

    override fun createAdapter(): CachedAdWrapper {
        val depth = details?.jsonMD?.toInt()?.takeIf { it > 0 }
        adNetworkParams.markup = ObjectFactory.findString(null, adNetworkParams.adObject, "\"adunit\"", depth)
        adNetworkParams.hasMarkup = adNetworkParams.markup != null
        adNetworkParams.metaDataExtractor = AdMarkupData(adNetworkParams.mediatorExtraData.adFormat)
        return createVungleAdapter()
    }

    /** The ad's controller, which reads the markup through the params' AdMarkupData. */
    open fun createVungleAdapter(): CachedAdWrapper = Adapter(adNetworkParams)

    override fun createSdkConfig(): AdHandlerBundle? = null

    private class Adapter(adNetworkParams: AdNetworkParams) : NetworkAdController(adNetworkParams, AdSdk.VUNGLE, null) {
        override fun createWrapper(adObject: Any?, extra: MediatorExtraData, extractor: AdMetaDataExtractor<Any>): AdEvents =
            VungleAdData(adObject ?: Any(), null, extra, extra.adFormat, extractor as AdMarkupData, eventBus)
    }
}
