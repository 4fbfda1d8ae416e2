package p.haeg.ads

import com.mibefen.sdk.engine.AdResult

/**
 * The engine's adapter for a Yandex rewarded ad won in bidding: the ad is checked against the block
 * rules with the creative id that its bid's material holds.
 */
class YandexBiddingAdapter(adNetworkParams: AdNetworkParams) : CachedAdWrapper {
    private val ruleCheck: CachedAdWrapper

    init {
        adNetworkParams.metaDataExtractor?.getCreativeId()?.let { adNetworkParams.mediatorExtraData.creativeId = it }
        ruleCheck = CachedAdWrapperFactory().create(adNetworkParams)
    }

    override fun getAdResult(): AdResult = ruleCheck.getAdResult()

    override fun release() = ruleCheck.release()
}
