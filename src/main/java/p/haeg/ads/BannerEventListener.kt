package p.haeg.ads

/** What is done with an ad that matched a block rule. */
enum class BannerEventListener {
    /** Blocked, and the block is reported. */
    BLOCK_AND_SEND,

    /** Only reported; the ad is shown. */
    REPORT_AND_SEND,
}
