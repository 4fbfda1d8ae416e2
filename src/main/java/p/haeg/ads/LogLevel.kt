package p.haeg.ads

/** The level of a log line and the prefix it is written with. */
enum class LogLevel {
    TRACE,
    WARN,
    ERROR;

    fun getPrefix(): String = "[$name] "
}
