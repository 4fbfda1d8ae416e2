/*
 * Binds the generic ad network config to the "native" section and adds no parsing of its own.
 */
package p.haeg.ads

import org.json.JSONObject

class NativeConfig(
    rawJson: JSONObject?
) : BaseAdNetworkConfig(rawJson, "native")
