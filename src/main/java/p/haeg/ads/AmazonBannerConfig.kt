package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails

/**
 * The Amazon settings that ConfigManager holds per format: how deep the banner's web view sits in
 * the ad (networkDetails), and where the bid identifier sits in the ad's keywords (stringDetails).
 */
class AmazonBannerConfig(
    val networkDetails: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails(),
    val stringDetails: RefStringConfigAdNetworksDetails? = null,
)
