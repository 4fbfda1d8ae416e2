// Stand-in for Google Mobile Ads' AdListener (an AAR on Google's own repository): told when a banner
// has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
}
