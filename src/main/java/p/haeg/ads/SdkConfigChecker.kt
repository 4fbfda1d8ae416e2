package p.haeg.ads

import android.app.Activity
import java.lang.ref.WeakReference

/** Closes an ad's activity for the engine. */
object SdkConfigChecker {
    /** text from start to end, or text unchanged when those bounds don't fit it. */
    fun substring(text: String, start: Int, end: Int): String =
        if (start in 0..end && end <= text.length) text.substring(start, end) else text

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
