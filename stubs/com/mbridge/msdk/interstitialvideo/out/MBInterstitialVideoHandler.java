// Stand-in for Mintegral's (an AAR) interstitial video handler; the project's code only looks it up by class.
package com.mbridge.msdk.interstitialvideo.out;

public class MBInterstitialVideoHandler {
}
