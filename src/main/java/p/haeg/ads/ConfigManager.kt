package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * The engine's per-network, per-format configs.
 * A network counts as supported for a format when it has a config for it.
 */
class ConfigManager {
    private val configs = ConcurrentHashMap<Pair<AdSdk, AdFormat?>, Any>()
    private val adapterVersions = ConcurrentHashMap<AdSdk, String>()

    /**
     * The config set for that network and format, else the one built from the network's section
     * (by its name) of the engine's server config's "networks", when the server gives one.
     */
    fun getConfig(adSdk: AdSdk, adFormat: AdFormat?): Any? = configs[adSdk to adFormat]
        ?: configFactories[adSdk to adFormat]?.let { build ->
            ((SdkConfig.instance.getValue("networks") as? JSONObject)?.optJSONObject(adSdk.name))?.let(build)
        }

    /** Sets the config of a network for a format, as the engine's config sync hands it over. */
    fun setConfig(adSdk: AdSdk, adFormat: AdFormat?, config: Any) {
        configs[adSdk to adFormat] = config
    }

    fun isAdNetworkSupported(adSdk: AdSdk, adFormat: AdFormat?): Boolean = getConfig(adSdk, adFormat) != null

    /**
     * The network of an ad unit that no config maps: the network that the mediator named (callers
     * hand its name here), else the mediator's own, when it is supported for the format.
     */
    fun resolveAdNetwork(mediator: AdSdk, adUnitId: String?, adFormat: AdFormat): AdSdk? =
        (adUnitId?.let { AdNetworkSdkResolver.resolveSdk(it) }?.takeIf { it != AdSdk.NONE } ?: mediator)
            .takeIf { isAdNetworkSupported(it, adFormat) }

    fun getAdapterVersion(adSdk: AdSdk): String? = adapterVersions[adSdk]

    /**
     * Builds each network format's config from that network's section of the engine's config
     * ({"ADMOB": {"rewarded": {...}}, ...}); a network without a section gets none, so it is not
     * supported. Null clears them.
     */
    fun update(networks: JSONObject?) {
        configs.clear()
        for ((key, create) in configFactories) {
            networks?.optJSONObject(key.first.name)?.let { configs[key] = create(it) }
        }
    }

    /** Ms after which a creative's abnormal-ads count starts again (a day). */
    fun getAbnormalResetInterval(): Long = TimeUnit.DAYS.toMillis(1)

    companion object {
        private val instance = ConfigManager()

        /** The config class of each network format, made from the network's section. */
        private val configFactories: Map<Pair<AdSdk, AdFormat?>, (JSONObject) -> Any> = mapOf(
            (AdSdk.ADMOB to AdFormat.INTERSTITIAL) to ::AdMobConfig,
            (AdSdk.ADMOB to AdFormat.REWARDED) to ::AdMobRewardedConfig,
            (AdSdk.ADMOB to AdFormat.BANNER) to ::AdMobBannerConfig,
            (AdSdk.GAM to AdFormat.INTERSTITIAL) to ::InterstitialAdParams,
            (AdSdk.GAM to AdFormat.BANNER) to ::GamBannerConfig,
            (AdSdk.ADMOB to AdFormat.NATIVE) to ::NativeJsonPayload,
            (AdSdk.GAM to AdFormat.NATIVE) to ::NativeJsonPayload,
            (AdSdk.APPLOVIN to AdFormat.BANNER) to ::ApplovinBannerConfig,
            (AdSdk.APPLOVIN to AdFormat.INTERSTITIAL) to ::InterstitialConfig,
            (AdSdk.APPLOVIN to AdFormat.REWARDED) to { json -> AdConfigParser(json, "rewarded") },
            (AdSdk.APPLOVIN to AdFormat.NATIVE) to { json -> AdConfigParser(json, "native") },
            (AdSdk.MINTEGRAL to AdFormat.REWARDED) to ::MintegralRewardedConfig,
            (AdSdk.IRONSOURCE to AdFormat.REWARDED) to ::IronSourceRewardedConfig,
            (AdSdk.LEVELPLAY to AdFormat.INTERSTITIAL) to { json -> LevelPlayInterstitialConfig(json, "interstitial") },
            (AdSdk.FACEBOOK to AdFormat.INTERSTITIAL) to ::FacebookInterstitialConfig,
            (AdSdk.FACEBOOK to AdFormat.REWARDED) to ::FacebookRewardedConfig,
            (AdSdk.FACEBOOK to AdFormat.BANNER) to ::FacebookBannerConfig,
            (AdSdk.UNITY to AdFormat.INTERSTITIAL) to ::UnityInterstitialConfig,
            (AdSdk.UNITY to AdFormat.REWARDED) to ::UnityRewardedConfig,
            (AdSdk.INMOBI to AdFormat.REWARDED) to ::RewardedAdNetworkConfig,
            (AdSdk.INMOBI to AdFormat.NATIVE) to ::NativeAdConfig,
            (AdSdk.INMOBI to AdFormat.BANNER) to { json -> AdConfigParser(json, "banner") },
            (AdSdk.VUNGLE to AdFormat.INTERSTITIAL) to ::InterstitialJsonAdData,
            (AdSdk.ADCOLONY to AdFormat.INTERSTITIAL) to { json -> AdColonyConfig(json, "interstitial") },
            (AdSdk.ADCOLONY to AdFormat.REWARDED) to { json -> AdColonyConfig(json, "rewarded") },
            (AdSdk.ADCOLONY to AdFormat.BANNER) to { json -> AdColonyConfig(json, "banner") },
            (AdSdk.CHARTBOOST to AdFormat.INTERSTITIAL) to { json -> json.optJSONObject("interstitial").dataConfig("data") },
            (AdSdk.CHARTBOOST to AdFormat.REWARDED) to { json -> json.optJSONObject("rewarded").dataConfig("data") },
            (AdSdk.FYBER to AdFormat.REWARDED) to ::FyberRewardedConfig,
            (AdSdk.INMOBI to AdFormat.INTERSTITIAL) to ::InterstitialAdData,
            (AdSdk.YANDEX to AdFormat.INTERSTITIAL) to ::InterstitialAdData,
            (AdSdk.VUNGLE to AdFormat.REWARDED) to ::RewardedAdParams,
            (AdSdk.VUNGLE to AdFormat.BANNER) to { json -> object : BaseAdNetworkConfig(json, "banner") {} },
            (AdSdk.VUNGLE to AdFormat.NATIVE) to ::NativeConfig,
            (AdSdk.PANGLE to AdFormat.REWARDED) to { json -> AdConfigParser(json, "rewarded") },
            (AdSdk.BIGO_ADS to AdFormat.REWARDED) to { json -> AdConfigParser(json, "rewarded") },
            (AdSdk.PREBID to AdFormat.REWARDED) to { json -> AdNetworkConfig(json.optJSONObject("rewarded")) },
            (AdSdk.MYTARGET to AdFormat.NATIVE) to { json -> MyTargetAdData(json, "native") },
            (AdSdk.MOLOCO to AdFormat.INTERSTITIAL) to ::InterstitialAdParams,
            (AdSdk.MOLOCO to AdFormat.REWARDED) to ::MolocoRewardedConfig,
            (AdSdk.BID_MACHINE to AdFormat.INTERSTITIAL) to ::BidMachineAd,
            (AdSdk.BID_MACHINE to AdFormat.REWARDED) to { json -> PlayerPollerConfig(json, "rewarded") },
            (AdSdk.MINTEGRAL to AdFormat.INTERSTITIAL) to ::MintegralInterstitialConfig,
            (AdSdk.MYTARGET to AdFormat.INTERSTITIAL) to { json -> MyTargetAdData(json, "interstitial") },
            (AdSdk.MYTARGET to AdFormat.BANNER) to { json -> MyTargetAdData(json, "banner") },
            (AdSdk.MYTARGET to AdFormat.REWARDED) to ::RewardedConfig,
            (AdSdk.PANGLE to AdFormat.INTERSTITIAL) to ::PangleInterstitialConfig,
            (AdSdk.PANGLE to AdFormat.BANNER) to ::PangleBannerConfig,
            (AdSdk.PANGLE to AdFormat.NATIVE) to ::PangleNativeConfig,
            (AdSdk.YANDEX to AdFormat.REWARDED) to ::YandexRewardedConfig,
            (AdSdk.YANDEX to AdFormat.BANNER) to ::YandexBannerConfig,
            (AdSdk.PREBID to AdFormat.INTERSTITIAL) to { json -> AdNetworkConfig(json.optJSONObject("interstitial")) },
            (AdSdk.PREBID to AdFormat.BANNER) to { json -> AdNetworkConfig(json.optJSONObject("banner")) },
            (AdSdk.AMAZON to AdFormat.BANNER) to ::AmazonBannerConfig,
            (AdSdk.BIGO_ADS to AdFormat.INTERSTITIAL) to ::BigoInterstitialConfig,
            (AdSdk.BIGO_ADS to AdFormat.BANNER) to ::BannerAdConfig,
            (AdSdk.BIGO_ADS to AdFormat.NATIVE) to ::BigoNativeAdConfig,
            (AdSdk.FYBER to AdFormat.INTERSTITIAL) to { json -> AdConfigParser(json, "interstitial") },
            (AdSdk.IRONSOURCE to AdFormat.INTERSTITIAL) to { json -> AdConfigParser(json, "interstitial") },
            (AdSdk.OPEN_WRAP_DFP to AdFormat.INTERSTITIAL) to { json -> AdConfigParser(json, "interstitial") },
            (AdSdk.OPEN_WRAP_DFP to AdFormat.REWARDED) to { json -> AdConfigParser(json, "rewarded") },
            (AdSdk.GAM to AdFormat.REWARDED) to { json -> AdConfigParser(json, "rewarded") },
        )

        @JvmStatic
        fun getInstance(): ConfigManager = instance
    }
}
