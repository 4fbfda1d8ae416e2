// Stand-in for Yandex Mobile Ads' (an AAR) show error; the project's code only receives it.
package com.yandex.mobile.ads.common;

public class AdError {
}
