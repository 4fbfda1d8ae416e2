/*
 * Session takes an id and a config and offers start and stop, whose bodies perform no work.
 */
package session;

import java.util.HashMap;

import config.SessionConfig;

public class Session {
    static {
        new HashMap<String, String>();
    }

    public Session(String sessionId, SessionConfig config) {
    }

    public void start() {
    }

    public void stop() {
    }
}
