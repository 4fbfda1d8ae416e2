package p.haeg.ads

import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.util.UUID

/** Values that hold for the whole run of the app. */
object GlobalParams {
    /** One id per app process, so records of one session can be told apart from the next. */
    @JvmStatic
    val sessionUuid: UUID = UUID.randomUUID()

    /** Whether one of the app's activities is in the foreground. */
    @JvmStatic
    fun getForegroundState(): Boolean = ForegroundActivityManager.getForegroundActivity() != null
}
