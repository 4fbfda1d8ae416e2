package app.logging.queue;

/**
 * Level of a queued log event.
 */
public enum LogLevel {
    ERROR, WARN, INFO, DEBUG, TRACE
}
