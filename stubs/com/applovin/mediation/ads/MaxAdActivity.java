// Stand-in for the page in which AppLovin MAX shows a full-screen ad: MaxFullscreenAd.showAd()
// starts it. It plays the ad when it first comes to the front, closes itself after max.showMs
// milliseconds (or earlier, when the app finishes it), and hides the ad when it is destroyed.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class MaxAdActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxFullscreenAd ad;
    private boolean played;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = MaxFullscreenAd.takeOpening();
        if (ad == null) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ad != null && !played) {
            played = true;
            ad.play();
            handler.postDelayed(this::finish, ad.showMillis());
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (ad != null) {
            ad.hide();
        }
        super.onDestroy();
    }
}
