// Stand-in for the Mintegral mediation adapter's (an AAR) interstitial; the project's code only looks it up by class.
package com.google.ads.mediation.mintegral.mediation;

public class MintegralInterstitialAd {
}
