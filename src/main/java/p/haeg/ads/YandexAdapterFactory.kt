package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

class YandexAdapterFactory {

    fun createAdapter(
        adNetworkParams: AdNetworkParams
    ): BaseAdAdapter {
        val yandexConfig = ConfigManager.getInstance().getConfig(
            AdSdk.YANDEX,
            AdFormat.BANNER
        ) as? YandexBannerConfig

        val handler = YandexBannerHandler(
            yandexConfig
        )

        // Held weakly so the handler does not keep the ad object alive.
        adNetworkParams.adObject?.let { handler.parseAdView(WeakReference(it)) }

        adNetworkParams.metaDataExtractor = handler

        // yandexConfig may be null from the safe cast. The handler, also set as the extractor
        // above, picks the adapter: HTML data gets YandexHtmlBannerAdapter.
        return if (handler.isHtmlData()) {
            YandexHtmlBannerAdapter(adNetworkParams)
        } else {
            YandexBannerAdNetwork(adNetworkParams)
        }
    }
}
