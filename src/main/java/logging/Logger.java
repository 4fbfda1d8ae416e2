package logging;

/**
 * The logging calls that QueueLogger records.
 */
public interface Logger {
    String getName();

    void trace(String message);

    void warn(String message);
}
