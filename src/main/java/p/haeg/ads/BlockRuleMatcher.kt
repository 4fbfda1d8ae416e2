package p.haeg.ads

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.AdStateResult
import org.json.JSONObject

/**
 * Checks an ad's data (the JSON that MediationAdFactory and the networks' mappers make: its
 * "creative_id" and "ad_network") against the block rules of the engine's config.
 */
class BlockRuleMatcher(private val rules: BlocklistConfig = AhConfigHolder.blockListConfig) {
    /** The rules matched, none for null data. */
    fun match(data: JSONObject?): MutableSet<BlockRuleMatch> {
        val matches = LinkedHashSet<BlockRuleMatch>()
        if (data == null) return matches
        val creativeId = data.optString(MediationAdFactory.CREATIVE_ID).takeIf { it.isNotEmpty() }
        val network = AdSdk.valueFrom(data.optString(MediationAdFactory.AD_NETWORK))
        rules.match(network, creativeId)?.let { reason: AdBlockReason ->
            matches += BlockRuleMatch(AdStateResult.BLOCKED, reason, BannerEventListener.BLOCK_AND_SEND)
        }
        return matches
    }
}
