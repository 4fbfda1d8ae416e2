package p.haeg.ads

import org.json.JSONObject

/** Bigo's interstitial config: the key and search depths of its ad's VAST or MRAID markup. */
class BigoInterstitialConfig(json: JSONObject?) : AdConfigParser(json, "interstitial")
