package p.haeg.ads

/** What an ad's markup is. */
enum class AdContentType {
    JSON,
    MRAID,
    VAST,
    UNKNOWN
}
