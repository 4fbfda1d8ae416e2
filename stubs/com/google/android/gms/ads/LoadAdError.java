// Stand-in for Google Mobile Ads' LoadAdError (an AAR on Google's own repository): an error that made
// a load fail.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
