// Stand-in for Google Mobile Ads' FullScreenContentCallback (an AAR on Google's own repository):
// told when a full-screen ad shows, makes an impression, is clicked, fails to show and is dismissed.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {}

    public void onAdImpression() {}

    public void onAdClicked() {}

    public void onAdFailedToShowFullScreenContent(AdError adError) {}

    public void onAdDismissedFullScreenContent() {}
}
