/*
 * Binds AdConfigParser to the "interstitial" section of the given ad JSON.
 */
package p.haeg.ads

import org.json.JSONObject

class InterstitialAdData(ad: JSONObject?): AdConfigParser(ad, "interstitial") {

}
