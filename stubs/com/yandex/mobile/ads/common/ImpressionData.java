// Stand-in for Yandex Mobile Ads' (an AAR) impression data; the project's code only passes it on.
package com.yandex.mobile.ads.common;

public class ImpressionData {
}
