/*
 * Lazily builds and caches three things per controller: a weak reference to the resolved ad
 * object, the adapter, and the SDK config. The first call to getAdapter or getSdkConfig resolves
 * the context before building. reset clears all three, so the next call rebuilds them. Subclasses
 * supply the params and the three factory methods.
 */
package p.haeg.ads

import java.lang.ref.WeakReference

abstract class BaseAdNetworkController {

    private var sdkConfig: AdHandlerBundle? = null

    private var contextRef: WeakReference<Any?>? = null

    private var builtAdapter: CachedAdWrapper? = null

    open fun getSdkConfig(): AdHandlerBundle? {
        if (sdkConfig == null) {
            requireContext()
            sdkConfig = createSdkConfig()
        }
        return sdkConfig
    }

    abstract fun createSdkConfig(): AdHandlerBundle?

    open fun setSdkConfig(config: AdHandlerBundle?) {
        this.sdkConfig = config
    }

    fun requireContext(): Any {
        val weakRef = getContextRef()
        // Returns a new plain Any when the referent is gone, so callers never get null.
        return weakRef?.get() ?: Any()
    }

    fun getContextRef(): WeakReference<Any?>? {
        if (contextRef == null) {
            val resolvedContext = resolveContext()

            // A non-null resolved object replaces adObject in the params; null keeps the existing
            // one.
            resolvedContext?.let { adNetworkParams.adObject = resolvedContext }
            contextRef = WeakReference(adNetworkParams.adObject)
        }
        return contextRef
    }

    fun getAdapter(): CachedAdWrapper? {
        if (builtAdapter == null) {
            requireContext()
            builtAdapter = createAdapter()
        }
        return builtAdapter
    }

    open fun reset() {
        contextRef?.clear()
        contextRef = null
        // Releases the old adapter before dropping it. setSdkConfig(null) goes through the open
        // setter, so overrides also see the reset.
        builtAdapter?.release()
        builtAdapter = null
        setSdkConfig(null)
    }


    abstract fun createAdapter(): CachedAdWrapper?

    abstract val adNetworkParams: AdNetworkParams

    abstract fun resolveContext(): Any?

    open fun getMediatorName(): String? = null

    open fun isEnabledByDefault(): Boolean = false

    companion object {

        // Shared map of ad objects, looked up by the mediator's instance id
        var extraParams: Map<String, Any>? = null
    }
}
