package p.haeg.ads

/**
 * The mapper of an InMobi native ad's bundle (AdHandlerBundle.mapper): InMobi tracks the native
 * ad's viewability itself, so the ad and its metadata map to the checked JSON as a mediated ad's do.
 */
class ViewabilityTracker : NativeAdMapper by MediationAdFactory()
