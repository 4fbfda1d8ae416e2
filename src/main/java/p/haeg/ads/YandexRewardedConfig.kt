package p.haeg.ads

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** Yandex's rewarded config: how deep its rewarded ad sits in a mediator's object. */
class YandexRewardedConfig(json: JSONObject?) : AdConfigParser(json, "rewarded") {
    val mibefenConfigData: RefGenericConfigAdNetworksDetails
        get() = config ?: RefGenericConfigAdNetworksDetails()
}
