package p.haeg.ads

import org.json.JSONObject

/** Base of the per-format configs: the key of their section in the network's config JSON. */
abstract class BaseAdConfig2(json: JSONObject?, val key: String?)
