package p.haeg.ads

import android.os.SystemClock

/**
 * Times how long a full-screen ad stays shown: from ON_AD_DISPLAYED until release, which logs the
 * time and stops listening.
 */
internal class AdTimerHelper(private val adNetworkParams: AdNetworkParams) {
    @Volatile
    private var shownAt = 0L
    private val subscription = EventSubscription<Any>(AdEventType.ON_AD_DISPLAYED) {
        shownAt = SystemClock.elapsedRealtime()
    }

    init {
        adNetworkParams.eventBus.subscribe(subscription)
    }

    fun release() {
        adNetworkParams.eventBus.unsubscribe(subscription)
        if (shownAt > 0) {
            Logger2.log("${adNetworkParams.mediatorExtraData.adFormat} ad of unit ${adNetworkParams.adUnitId} shown for ${SystemClock.elapsedRealtime() - shownAt} ms")
            shownAt = 0
        }
    }
}
