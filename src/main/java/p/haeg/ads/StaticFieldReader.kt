package p.haeg.ads

import com.mibefen.sdk.configuration.model.AdapterStatus
import com.mibefen.sdk.engine.AdSdk

/** Reads the installed SDK version of an ad network and checks it against the config's adapter version. */
object StaticFieldReader {
    fun status(adSdk: AdSdk): AdapterStatus {
        val adapter = AdapterRegistry.reader.adapters()[adSdk]
        if (adapter == null || !adapter.isSdkAvailable()) return AdapterStatus.NOT_FOUND
        val expected = ConfigManager.getInstance().getAdapterVersion(adSdk)
        return if (expected.isNullOrEmpty() || adapter.getSdkVersion() == expected) AdapterStatus.SUPPORTED else AdapterStatus.VERSION_MISMATCH
    }
}
