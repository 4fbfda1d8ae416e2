package p.haeg.ads

import com.mibefen.sdk.engine.AdResult

/** The mediator side of one ad: what the engine's public API asks of the ad's controller. */
interface AdController {
    fun onEventData(data: Any?)
    fun getAdResult(): AdResult
    fun getDefaultResult(): AdResult
    fun pause()
    fun getAdUnitId(): String?
    fun stop()
    fun getAdInstance(): Any?
    fun show()
    fun destroy()
}
