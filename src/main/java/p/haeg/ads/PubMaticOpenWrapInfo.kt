/*
 * Reports the OpenWrap SDK as OPEN_WRAP_DFP, with its version read from OpenWrapSDK and its
 * presence checked by class lookup.
 */
package p.haeg.ads

import com.mibefen.sdk.engine.AdSdk
import com.pubmatic.sdk.common.OpenWrapSDK

class PubMaticOpenWrapInfo : AdNetworkAdapter() {

    val sdk: AdSdk = AdSdk.OPEN_WRAP_DFP

    override fun getAdSdk() = sdk

    override fun getSdkVersion(): String = OpenWrapSDK.getVersion()

    override fun isSdkAvailable() = ClassUtils.isClassAvailable("com.pubmatic.sdk.common.OpenWrapSDK")

}
