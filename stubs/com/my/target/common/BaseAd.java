// Stand-in for myTarget's (an AAR) base ad class: an ad of a slot. loadAd() takes the ad's banner
// JSON, as the network would send it, from the system property mytarget.ad.<slot> (else mytarget.ad)
// and keeps its banner, with the banner's id; the engine reads them from the ad's fields.
package com.my.target.common;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAd {
    private final String slot;
    private Banner banner;

    protected BaseAd(String slot) {
        this.slot = slot;
    }

    public void loadAd() {
        String value = System.getProperty("mytarget.ad." + slot);
        value = value != null ? value : System.getProperty("mytarget.ad");
        try {
            banner = value != null ? new Banner(new JSONObject(value)) : null;
        } catch (JSONException e) {
            banner = null;
        }
    }

    /** The banner that the ad shows. */
    static final class Banner {
        private final String id;

        Banner(JSONObject json) {
            id = json.optString("id");
        }
    }
}
