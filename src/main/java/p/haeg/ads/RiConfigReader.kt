/*
 * Reads three integer settings from the "ric" object nested under the given ad format key; each is
 * 0 when any level or key is missing.
 */
package p.haeg.ads

import org.json.JSONObject

class RiConfigReader(
    ricJsonObject: JSONObject?,
    adFormat: String
) : RewardedSearchDepths {

    private var riConfig: JSONObject? = ricJsonObject?.optJSONObject(adFormat)?.optJSONObject("ric")

    override fun getPreRiMd(): Int =
        riConfig?.optInt("pre_ri_md") ?: 0

    override fun getLoadMd(): Int =
        riConfig?.optInt("l_md") ?: 0

    override fun getRiMd(): Int =
        riConfig?.optInt("ri_md") ?: 0
}
