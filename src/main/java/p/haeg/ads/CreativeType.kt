package p.haeg.ads

/** What an ad's creative shows. */
enum class CreativeType {
    NORMAL,
    HTML,
    VIDEO,
    UNKNOWN
}
