package app.util.registry;

import listener.Listener;

/**
 * Placeholder whose constructor and methods do nothing.
 */
public class StubHolder {

    /**
     * Path and listener are not stored, so the listener is never called.
     */
    public StubHolder(String path, Listener listener) {
    }

    public void start() {
    }

    public void stop() {
    }
}
