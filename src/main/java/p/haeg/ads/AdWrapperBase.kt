package p.haeg.ads

import java.lang.ref.WeakReference

/**
 * The base of the wrappers that hold one network's loaded ad for the engine. The ad object is held
 * weakly, so a wrapper never keeps it alive.
 */
abstract class AdWrapperBase(val keywords: List<String>?, val eventBus: EventBus?) : AdEvents {
    private var adRef: WeakReference<*>? = null

    fun setAdObjectRef(ref: WeakReference<*>?) {
        adRef = ref
    }

    fun getAdObjectRef(): Any? = adRef?.get()

    override fun release() {}

    override fun destroy() {
        adRef?.clear()
        adRef = null
    }
}
