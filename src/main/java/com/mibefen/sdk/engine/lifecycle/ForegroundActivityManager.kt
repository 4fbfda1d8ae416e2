/*
 * Holds the latest resumed activity only weakly, so the app can still free it. Each resume and
 * stop is posted on the bus, also wrapped weakly. Nothing is tracked before start registers the
 * callbacks.
 */
package com.mibefen.sdk.engine.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import p.haeg.ads.AdEventType
import p.haeg.ads.SdkConfig
import java.lang.ref.WeakReference

/**
 * Tracks the app's foreground activity once MibeFen starts it, and posts its changes and stops
 * on SdkConfig's app-wide bus.
 */
object ForegroundActivityManager : Application.ActivityLifecycleCallbacks {
    @Volatile
    private var foreground: WeakReference<Activity>? = null

    @Volatile
    private var started = false

    @Synchronized
    fun start(application: Application?) {
        // Synchronized with a flag, so the callbacks are registered only once. A null application
        // leaves started false, so a later call can still register.
        if (started || application == null) return
        application.registerActivityLifecycleCallbacks(this)
        started = true
    }

    fun getForegroundActivity(): Activity? = foreground?.get()

    override fun onActivityResumed(activity: Activity) {
        foreground = WeakReference(activity)
        SdkConfig.instance.eventBus.post(AdEventType.APP_ON_FOREGROUND_ACTIVITY_CHANGED, WeakReference(activity))
    }

    override fun onActivityStopped(activity: Activity) {
        SdkConfig.instance.eventBus.post(AdEventType.APP_ON_FOREGROUND_ACTIVITY_STOPPED, WeakReference(activity))
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only if the destroyed activity is the one held, so destroying an older activity
        // after a newer one resumed keeps the newer one.
        if (foreground?.get() === activity) foreground = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
