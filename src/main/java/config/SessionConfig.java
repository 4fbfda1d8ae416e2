package config;

/** Settings of a session; a session reads none of them yet. */
public class SessionConfig {
}
