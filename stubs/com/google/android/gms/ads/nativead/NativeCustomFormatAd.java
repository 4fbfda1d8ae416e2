// Stand-in for Google Mobile Ads' NativeCustomFormatAd (an AAR on Google's own repository): a native ad
// of a custom format; the project only checks for the type.
package com.google.android.gms.ads.nativead;

public interface NativeCustomFormatAd {
}
