package com.fenletra.sdk.base;

import org.json.JSONObject;

/**
 * What the app's first-init class may change of BaseTalneTixFirstInit.
 */
public interface IBaseTalneTixFirstInit {

    /** Starts a new ad life cycle id (sAdId). */
    void createSAdId();

    /** Fills in the event about an ad left by closing the game; false sends none. */
    boolean setEscapeTimeUploadEvent(JSONObject jsonObject);
}
