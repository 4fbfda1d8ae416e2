package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk

/** The engine's knowledge of the ad networks' SDKs (the AdNetworkAdapter of each), by network. */
object AdapterRegistry {
    val reader = Reader()

    class Reader {
        private val adapters by lazy {
            listOf(
                AdColonyAdapter(), AdMobAdapter(), AdMostAdapter(), BidMachineAdapterInfo(), BigoAdsSdkInfo(), FyberAdapter(),
                GraviteAdSdkInfo(), MintegralNetwork(), MolocoNetworkInfo(), MyTargetAdProvider(), PubMaticOpenWrapInfo(),
            ).associateBy { it.getAdSdk() }
        }

        fun adapters(): Map<AdSdk, AdNetworkAdapter> = adapters
    }
}
