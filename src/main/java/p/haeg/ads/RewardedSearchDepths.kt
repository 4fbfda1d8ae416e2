package p.haeg.ads

/** Search depths for a rewarded ad: before the reward, on load, and for the reward itself. */
interface RewardedSearchDepths {
    fun getPreRiMd(): Int

    fun getLoadMd(): Int

    fun getRiMd(): Int
}
