package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

import io.bidmachine.BidMachine

internal class BidMachineAdapterInfo : AdNetworkAdapter() {
    override fun getAdSdk(): AdSdk = AdSdk.BID_MACHINE

    override fun getSdkVersion(): String {
        // Reads BidMachine's static VERSION field through ReflectionUtils; availability is
        // checked separately by class name.
        val version = ReflectionUtils.findField(BidMachine::class.java, "VERSION").get(null) as String
        return version
    }

    override fun isSdkAvailable(): Boolean {
        return ClassUtils.isClassAvailable("io.bidmachine.BidMachine")
    }
}
