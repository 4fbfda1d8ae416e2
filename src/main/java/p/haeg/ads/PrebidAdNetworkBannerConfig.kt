package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails

/**
 * Prebid's banner settings: how deep the banner's MRAID web view sits in the ad (networkDetails),
 * and where Prebid's cache ids sit.
 */
class PrebidAdNetworkBannerConfig(
    val networkDetails: RefGenericConfigAdNetworksDetails? = null,
    private val prebidConfig: PrebidConfig? = null,
) : PrebidNetworkConfig {
    override fun getPrebidConfig(): PrebidConfig? = prebidConfig
}
