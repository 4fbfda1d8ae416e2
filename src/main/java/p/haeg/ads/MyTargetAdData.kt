package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** myTarget's config for one format: where its web view is (and how to poll for it) and its ad object. */
class MyTargetAdData(json: JSONObject?, formatKey: String?) : BaseAdNetworkConfig(json, formatKey) {
    val genericConfig: RefGenericConfigAdNetworksDetails
        get() = wv

    val objectConfig: RefGenericConfigAdNetworksDetails
        get() = obj

    val dynamicPollerConfig: RefDynamicPollerConfigAdNetworksDetails
        get() = dynamicWV
}
