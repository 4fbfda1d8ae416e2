/*
 * Shared constants for session strings of the form "sum:count", starting at "0:0", plus three
 * static maps.
 */
package ad.session;

import java.util.HashMap;

abstract class AdSessionKeys {
    /**
     * The first number accumulates eCPM and the second counts sessions; see incrementSessionCount.
     */
    protected static String DEFAULT_SESSION_VALUE = "0:0";
    protected static String SEPARATOR = ":";
    private final static HashMap<String, String> currentDayMaxShowCount = new HashMap<>();
    private final static HashMap<String, String> currentDayAndSessionShowCount = new HashMap<>();
    private final static HashMap<String, String> currentDayAndSessionCplsMax = new HashMap<>();
}
