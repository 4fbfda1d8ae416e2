package com.mibefen.sdk.engine;

/** Where the verification of one ad stands; a later state only replaces an earlier, weaker one. */
public enum AdStateResult {
    UNKNOWN,
    VERIFIED,
    BLOCKED
}
