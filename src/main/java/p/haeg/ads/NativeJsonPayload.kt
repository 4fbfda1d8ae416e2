/*
 * Passes the given JSON object and the key "native" to AdConfigParser.
 */
package p.haeg.ads

import org.json.JSONObject

class NativeJsonPayload(jsonObject: JSONObject?) : AdConfigParser(jsonObject, "native")
