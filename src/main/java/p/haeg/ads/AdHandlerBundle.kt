package p.haeg.ads

/** What a controller hands the verification: the mapper that reads the ad and its handler. */
class AdHandlerBundle(val mapper: Any?, val handler: Any?)
