package p.haeg.ads

/** Whether the engine has just force-closed an ad whose abnormal record is still to be checked. */
object ForceCloseTracker {
    class State {
        @Volatile
        var isActive = false
    }

    val state = State()
}

/** Turns a configured time into seconds by its factor. */
object TimeConverter {
    fun convert(time: Number, factor: Double): Long = (time.toDouble() * factor).toLong()
}
