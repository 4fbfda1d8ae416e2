package p.haeg.ads

import com.mibefen.sdk.engine.AdBlockReason
import com.mibefen.sdk.engine.AdStateResult

/**
 * One block rule that an ad's data matched: the state it gives the ad, its reason, what is done
 * (block, or only report) and the app and domain names that the rule defines.
 */
data class BlockRuleMatch(
    val adState: AdStateResult,
    val blockReason: AdBlockReason?,
    val action: BannerEventListener,
    val appName: String? = null,
    val domainName: String? = null,
)
