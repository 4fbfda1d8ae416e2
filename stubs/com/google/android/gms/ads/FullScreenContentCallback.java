// Stand-in for Google Mobile Ads' FullScreenContentCallback (an AAR on Google's own repository):
// told when a full-screen ad shows and when it is dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}

    public void onAdDismissedFullScreenContent() {}
}
