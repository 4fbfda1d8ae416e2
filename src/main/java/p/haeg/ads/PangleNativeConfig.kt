package p.haeg.ads

import org.json.JSONObject

/** Pangle's native config; its presence marks Pangle native ads as supported. */
class PangleNativeConfig(json: JSONObject?) : AdConfigParser(json, "native")
