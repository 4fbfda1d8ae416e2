/*
 * Picks the Yandex rewarded adapter. A feature checker built from the rewarded config is
 * registered on the ad object and set as the params' metadata extractor. Its isSupported then
 * chooses between the bidding and the plain adapter.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class YandexRewardedAdapterFactory {

    fun createAdapter(adNetworkParams: AdNetworkParams): CachedAdWrapper =
        YandexFeatureChecker(ConfigManager.getInstance().getConfig(
            AdSdk.YANDEX, AdFormat.REWARDED) as? YandexRewardedConfig).apply {
            register(WeakReference(adNetworkParams.adObject))
        }.also {
            // The extractor is set before either adapter is constructed.
            adNetworkParams.metaDataExtractor = it
        }.let {
            if (it.isSupported) YandexBiddingAdapter(adNetworkParams) else YandexRewardedAdapter(adNetworkParams)
        }
}
