package p.haeg.ads

import com.mibefen.sdk.engine.AdResult

/** The wrapper a controller builds around one ad; it holds the ad's verification result. */
interface CachedAdWrapper {
    fun getAdResult(): AdResult

    fun release()

    fun pause() {}

    fun stop() {}

    fun show() {}
}
