package app.logging.queue;

/**
 * A log call kept for later replay.
 */
public interface LoggedEvent {
}
