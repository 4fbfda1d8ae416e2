package p.haeg.ads

/** Search depths for a rewarded ad: before the reward, on load, and for the reward itself. */
interface AdConfig2 {
    fun getPreRiMd(): Int

    fun getLoadMd(): Int

    fun getRiMd(): Int
}
