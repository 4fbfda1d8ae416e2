package p.haeg.ads

/** How long past polls of one id took; the next poll starts from their mean. Saved as JSON. */
class PollerDurationStats {
    private var count = 0
    private var meanMs = 0.0

    fun addDuration(duration: Long) {
        count++
        meanMs += (duration - meanMs) / count
    }

    fun loadDuration(defaultMs: Long): Long = if (count == 0) defaultMs else meanMs.toLong()
}
