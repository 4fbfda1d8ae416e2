/*
 * Loads a Google Mobile Ads interstitial for the metadata's ad unit and shows it later when asked.
 * On load, it wires the ad's open and close events to the host listener, hands the ad to
 * setLoadedAd and then reports the load. show reads adObject and casts it to InterstitialAd, so it
 * expects adObject to hold the ad given to setLoadedAd.
 */
package app.scar;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.scar.adapter.common.b_2;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;

import scarad.AdLoadListener;
import scarad.AdMetadata;
import scarad.ScarAd;
import scarconfig.AdConfig;

/** Full-screen (interstitial) ad backed by the GMA InterstitialAd. */
public class ScarFullScreenAdapter extends BaseScarAd implements ScarAd {
    private final h_2 listener;

    public ScarFullScreenAdapter(Context context, AdConfig adConfig, AdMetadata adMetadata, d_2 errorHandler, h_2 listener) {
        super(context, adMetadata, adConfig, errorHandler);
        this.listener = listener;
    }

    @Override
    protected void loadAd(AdRequest adRequest, AdLoadListener loadCallback) {
        InterstitialAd.load(context, adMetadata.getAdUnitId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The content callback is attached before the ad is stored and reported, so even a
                // show that follows the load at once reports opened and closed to the listener.
                interstitialAd.setFullScreenContentCallback(BaseScarAd.fullScreenEvents(listener::onAdOpened, listener::onAdClosed));
                setLoadedAd(interstitialAd);
                listener.onAdLoaded();
            }
        });
    }

    @Override
    public void show(Activity activity) {
        // When nothing is loaded yet, the call goes to errorHandler with b_2.a built from this
        // ad's metadata, and nothing is shown.
        if (adObject != null) {
            ((InterstitialAd) adObject).show(activity);
        } else {
            errorHandler.handleError(b_2.a(adMetadata));
        }
    }
}
