package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

import io.bidmachine.BidMachine

internal class BidMachineAdapterInfo : AdNetworkAdapter() {
    override val adSdk: AdSdk = AdSdk.BID_MACHINE

    override fun getVersion(): String {
        // Reads BidMachine's static VERSION field through StaticFieldReader; availability is
        // checked separately by class name.
        val version = AdapterRegistry.StaticFieldReader.read<String>(BidMachine::class.java, "VERSION")
        return version
    }

    override fun isAvailable(): Boolean {
        return ClassUtils.isClassAvailable("io.bidmachine.BidMachine")
    }
}
