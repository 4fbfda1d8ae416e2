/*
 * Reports whether a Pangle ad type code is supported: false whenever the Pangle constant class is
 * absent, otherwise true only for 5, 15 and 50.
 */
package p.haeg.ads

object PangleAdTypeChecker {

    // Define supported Pangle ad type constants
    private val PANGLE_AD_TYPE_REWARDED = 5
    private val PANGLE_AD_TYPE_MEDIA = 15
    private val PANGLE_AD_TYPE_APPOPEN = 50

    fun isSupportedAdType(adType: Int): Boolean {
        if (!ClassUtils.isClassAvailable("com.bytedance.sdk.openadsdk.TTAdConstant")) {
            return false
        }

        return when (adType) {
            PANGLE_AD_TYPE_REWARDED,
            PANGLE_AD_TYPE_MEDIA,
            PANGLE_AD_TYPE_APPOPEN -> true
            else -> false
        }
    }
}
