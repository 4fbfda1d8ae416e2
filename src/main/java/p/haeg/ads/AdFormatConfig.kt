package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat

/** The format that a wrapped ad is verified as. */
data class AdFormatConfig(val adFormat: AdFormat)
