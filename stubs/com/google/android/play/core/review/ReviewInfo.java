// Stand-in for Play's in-app review ReviewInfo (an AAR, not served here).
package com.google.android.play.core.review;

public class ReviewInfo {
}
