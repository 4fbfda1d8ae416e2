// Stand-in for AppLovin MAX's network adapter interface (an AAR): the init completion callback.
package com.applovin.mediation.adapter;

public interface MaxAdapter {
    enum InitializationStatus {
        NOT_INITIALIZED
    }

    interface OnCompletionListener {
        void onCompletion(InitializationStatus status, String message);
    }
}
