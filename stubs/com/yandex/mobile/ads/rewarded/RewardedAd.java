// Stand-in for Yandex Mobile Ads' (an AAR) rewarded ad; the project's code only looks it up by class.
package com.yandex.mobile.ads.rewarded;

public class RewardedAd {
}
