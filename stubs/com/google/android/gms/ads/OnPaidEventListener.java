// Stand-in for Google Mobile Ads' OnPaidEventListener (an AAR on Google's own repository): told what
// an ad's impression earned.
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue adValue);
}
