// Part of the Google Mobile Ads stand-ins (not a class of the SDK): what the stand-in's full-screen ads
// share, the adapter that served them, what the ad server answered (its creative's JSON, the setting
// gma.adResponse) and the callbacks set on them.
package com.google.android.gms.ads;

public abstract class FullScreenAdState {
    private final ResponseInfo responseInfo = ResponseInfo.fromSettings();
    private final String adResponse = System.getProperty("gma.adResponse");
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }
}
