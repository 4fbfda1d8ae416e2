package p.haeg.ads

/** What a controller hands the verification: the mapper that reads the ad and the ad's wrapper. */
class AdHandlerBundle(val mapper: NativeAdMapper?, val handler: AdEvents?)
