package com.mibefen.sdk.engine;

/** Why an ad was blocked or reported; the id is the number sent in reports. */
public enum AdBlockReason {
    UNKNOWN(0, "unknown"),
    BLOCKED_BY_RULE(1, "matched a block rule"),
    APP_EXPERIENCE_FORCE_CLOSE_AD(2, "ad closed by force"),
    DEBUG_BLOCK_ALL(3, "debug configuration blocks all ads");

    private final int id;
    private final String reason;

    AdBlockReason(int id, String reason) {
        this.id = id;
        this.reason = reason;
    }

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}
