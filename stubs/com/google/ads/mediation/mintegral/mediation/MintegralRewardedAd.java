// Stand-in for the Mintegral mediation adapter's (an AAR) rewarded ad; the project's code only looks it up by class.
package com.google.ads.mediation.mintegral.mediation;

public class MintegralRewardedAd {
}
