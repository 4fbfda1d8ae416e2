package p.haeg.ads

import java.util.UUID

/** Values that hold for the whole run of the app. */
object GlobalParams {
    /** One id per app process, so records of one session can be told apart from the next. */
    @JvmStatic
    val sessionUuid: UUID = UUID.randomUUID()
}
