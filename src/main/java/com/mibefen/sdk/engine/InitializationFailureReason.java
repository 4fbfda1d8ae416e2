package com.mibefen.sdk.engine;

/** Why MibeFen.initialize reported a failure. */
public enum InitializationFailureReason {
    ALREADY_INITIALIZED,
    MISSING_API_KEY,
    CONFIG_SYNC_FAILED
}
