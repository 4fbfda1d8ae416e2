// Part of the Google Mobile Ads stand-ins (not a class of the SDK): what the stand-in's full-screen ads
// share, the adapter that served them and the callbacks set on them.
package com.google.android.gms.ads;

public abstract class FullScreenAdState {
    private final ResponseInfo responseInfo = ResponseInfo.fromSettings();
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
