package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

import android.content.Context
import android.os.Handler
import android.os.Looper

/** Class-path and thread checks of the engine. */
object ClassUtils {
    /** Whether the ad SDK class of that name is on the class path. */
    @JvmStatic
    fun isClassAvailable(className: String?): Boolean = className != null && try {
        Class.forName(className, false, ClassUtils::class.java.classLoader)
        true
    } catch (e: ClassNotFoundException) {
        false
    } catch (e: LinkageError) {
        false
    }

    /** Whether the app runs with a context and one of its activities in front. */
    @JvmStatic
    fun isAppInForeground(context: Context?, foregroundState: Boolean): Boolean = context != null && foregroundState

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun postOnUiThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }

    /** Runs at once on the main thread, else posts there. */
    @JvmStatic
    fun runOnUiThread(runnable: Runnable) {
        if (isMainThread()) runnable.run() else postOnUiThread(runnable)
    }

    /** A network may serve this session when the config names no allowed networks or names it. */
    fun isSdkAllowedForSession(allowedSdks: List<AdSdk>?, sdk: AdSdk): Boolean = allowedSdks == null || sdk in allowedSdks
}
