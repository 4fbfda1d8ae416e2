package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails

/**
 * Where Prebid's cache ids sit: in the bidding object (objectDetails) and in a native ad's strings
 * (adData).
 */
class PrebidConfig(
    val objectDetails: RefGenericConfigAdNetworksDetails? = null,
    val adData: RefGenericConfigAdNetworksDetails? = null,
)
