/*
 * Holds a done callback set by create; finish runs it and marks the task finished, so later finish
 * calls return early, and before create it does nothing.
 */
package p.haeg.ads

import java.util.concurrent.atomic.AtomicBoolean

abstract class FinishableTask {

    private var onDoneCallback: (() -> Unit)? = null
    private val finished = AtomicBoolean(false)

    open fun create(onDoneCallback: () -> Unit): FinishableTask? {
        this.onDoneCallback = onDoneCallback
        return this
    }

    fun finish() {
        if (onDoneCallback != null) {
            if (finished.get()) return
            finished.set(true)
            onDoneCallback?.invoke()
        }
    }

    abstract fun releaseResources()
}
