package listener;

/**
 * Callback type that StubHolder takes.
 */
public interface Listener {
}
