package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.common.BaseAd
import java.lang.ref.WeakReference

/**
 * The controller of a myTarget native ad: the native ad found in the mediator's ad, wrapped and
 * read as myTarget's banner is, handed to the verification as a bundle.
 */
class MyTargetNativeAdapter(override val adNetworkParams: AdNetworkParams) : BaseAdNetworkController() {

    override fun resolveContext(): Any? {
        return when (adNetworkParams.mediatorExtraData.mediatorSdk) {
            AdSdk.MAX, AdSdk.ADMOB, AdSdk.GAM -> findNativeAd()
            else -> adNetworkParams.adObject
        }
    }

    override fun createSdkConfig(): AdHandlerBundle {
        val ad = requireContext()
        // The native ad is read now: the verification asks its wrapper before any load callback.
        val extractor = MyTargetMetaDataExtractor(AdFormat.NATIVE, getConfig()).apply { parseAdView(WeakReference(ad)) }
        return AdHandlerBundle(
            MediationAdFactory(),
            MediatedAdWrapper(ad, null, AdFormat.NATIVE, adNetworkParams.mediatorExtraData, extractor, adNetworkParams.eventBus)
        )
    }

    /** Native ads go through createSdkConfig, so no adapter is built. */
    override fun createAdapter(): Nothing? = null

    private fun getConfig(): MyTargetAdData? =
        ConfigManager.getInstance().getConfig(AdSdk.MYTARGET, AdFormat.NATIVE) as? MyTargetAdData

    /** Null when myTarget's BaseAd (which its native ad is) is not on the classpath. */
    private fun findNativeAd(): Any? = if (ClassUtils.isClassAvailable("com.my.target.common.BaseAd")) {
        ObjectFactory.create(
            AdObjectType.MYTARGET_NATIVE_OBJECT,
            BaseAd::class.java,
            adNetworkParams.adObject,
            getConfig()?.objectConfig?.md?.toInt()
        )
    } else {
        null
    }
}
