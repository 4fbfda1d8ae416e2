package p.haeg.ads

/**
 * The mapper of an InMobi native ad's bundle (AdHandlerBundle.mapper): InMobi tracks the native
 * ad's viewability itself, so the engine reads nothing through it.
 */
class ViewabilityTracker
