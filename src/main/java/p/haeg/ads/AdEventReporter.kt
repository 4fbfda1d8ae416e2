package p.haeg.ads

import com.unity3d.mediation.LevelPlayAdError
import com.unity3d.mediation.LevelPlayAdInfo

/** Logs what a mediator's listener was told that the engine doesn't act on. */
object AdEventReporter {
    @JvmStatic
    fun reportDisplayFailed(listener: Any, error: LevelPlayAdError, adInfo: LevelPlayAdInfo) {
        Logger2.log("${listener.javaClass.simpleName}: display failed ($error) for ${adInfo.adNetwork}/${adInfo.instanceId}")
    }
}
