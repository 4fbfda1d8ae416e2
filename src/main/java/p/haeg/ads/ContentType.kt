package p.haeg.ads

/** The content type that a Unity Ads payload names ("contentType"), by its value there. */
enum class ContentType(val value: String) {
    UNKNOWN(""),
    JSON("comet/campaign"),
    VAST("programmatic/vast"),
    VAST_ENCODED("programmatic/vast-encoded"),
    MRAID_HTML("programmatic/mraid"),
    MRAID_HTML_URL("programmatic/mraid-url"),
    MRAID_HTML_VIDEO("programmatic/mraid-video"),
    MRAID_HTML_ENCODED("programmatic/mraid-encoded"),
    ADMOB_AD_REDIRECTION("programmatic/admob"),
    ADMOB_AD_REDIRECTION_2("programmatic/admob-video"),
}
