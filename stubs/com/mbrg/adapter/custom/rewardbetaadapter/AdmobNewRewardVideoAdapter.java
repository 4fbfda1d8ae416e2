// Stand-in for Mintegral's (an AAR) custom AdMob rewarded adapter; the project's code only looks it up by class.
package com.mbrg.adapter.custom.rewardbetaadapter;

public class AdmobNewRewardVideoAdapter {
}
