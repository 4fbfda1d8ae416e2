package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails

/**
 * Prebid's settings for one format, as ConfigManager holds them: how deep the ad's web view sits in
 * the ad (networkDetails), how deep its video dialog sits (videoDetails), and where Prebid's cache
 * ids sit.
 */
class AdNetworkConfig(
    val networkDetails: RefGenericConfigAdNetworksDetails? = null,
    val videoDetails: RefGenericConfigAdNetworksDetails? = null,
    private val prebidConfig: PrebidConfig? = null,
) : PrebidNetworkConfig {
    override fun getPrebidConfig(): PrebidConfig? = prebidConfig
}
