// Stand-in for Mintegral's (an AAR) bidding rewarded video handler; the project's code only looks it up by class.
package com.mbridge.msdk.out;

public class MBBidRewardVideoHandler {
}
