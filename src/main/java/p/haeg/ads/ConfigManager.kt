package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

/**
 * The engine's per-network, per-format configs (callers also named it AdSdkRegistry and
 * NetworkConfigStore). A network counts as supported for a format when it has a config for it.
 */
class ConfigManager {
    private val configs = ConcurrentHashMap<Pair<AdSdk, AdFormat?>, Any>()
    private val adapterVersions = ConcurrentHashMap<AdSdk, String>()

    fun getConfig(adSdk: AdSdk, adFormat: AdFormat?): Any? = configs[adSdk to adFormat]

    fun isAdNetworkSupported(adSdk: AdSdk, adFormat: AdFormat?): Boolean = getConfig(adSdk, adFormat) != null

    fun getAdapterVersion(adSdk: AdSdk): String? = adapterVersions[adSdk]

    /** Sets a network's config for a format (the settings its controllers read). */
    fun setConfig(adSdk: AdSdk, adFormat: AdFormat?, config: Any) {
        configs[adSdk to adFormat] = config
    }

    /** Ms after which a creative's abnormal-ads count starts again (a day). */
    fun getAbnormalResetInterval(): Long = TimeUnit.DAYS.toMillis(1)

    companion object {
        private val instance = ConfigManager()

        @JvmStatic
        fun getInstance(): ConfigManager = instance
    }
}
