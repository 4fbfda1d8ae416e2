package p.haeg.ads

/**
 * The mapper of a Meta native ad's bundle (AdHandlerBundle.mapper): the ad, and what its handler
 * reads from it, map to the checked JSON as a mediated ad's do.
 */
class FacebookNativeSource : NativeAdMapper by MediationAdFactory()
