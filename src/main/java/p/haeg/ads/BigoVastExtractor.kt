package p.haeg.ads

import com.mibefen.sdk.engine.adformat.AdFormat

/** Reads the VAST markup of a Bigo video ad from its ad view. */
class BigoVastExtractor(adFormat: AdFormat, config: AdConfigParser?) :
    BigoFallbackExtractor(adFormat, config, DataSourcePair(AdObjectType.BIGO_INTERSTITIAL_VAST_DATA))
