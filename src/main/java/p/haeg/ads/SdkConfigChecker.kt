package p.haeg.ads

import android.app.Activity
import java.lang.ref.WeakReference

/** Closes an ad's activity for the engine. */
object SdkConfigChecker {
    /**
     * Finishes the activity on the main thread, then runs onClosed. When the activity is already
     * gone, onClosed runs only if runIfGone is set.
     */
    fun check(activityRef: WeakReference<Activity>?, onClosed: Runnable, runIfGone: Boolean) {
        ClassUtils.runOnUiThread {
            val activity = activityRef?.get()
            if (activity != null && !activity.isFinishing) {
                activity.finish()
                onClosed.run()
            } else if (runIfGone) {
                onClosed.run()
            }
        }
    }
}
