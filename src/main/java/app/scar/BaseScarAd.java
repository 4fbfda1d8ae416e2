package app.scar;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.unity3d.scar.adapter.common.d_2;

import scarad.AdLoadListener;
import scarad.AdMetadata;
import scarconfig.AdConfig;

/**
 * Base of the SCAR ads: builds the request from its config, lets the subclass load the GMA ad and
 * keeps the loaded ad in adObject.
 */
public abstract class BaseScarAd {
    protected final Context context;
    protected final AdMetadata adMetadata;
    protected final AdConfig adConfig;
    protected final d_2 errorHandler;
    protected Object listenerWrapper;
    protected Object adObject;
    private AdLoadListener loadListener;

    public BaseScarAd(Context context, AdMetadata adMetadata, AdConfig adConfig, d_2 errorHandler) {
        this.context = context;
        this.adMetadata = adMetadata;
        this.adConfig = adConfig;
        this.errorHandler = errorHandler;
    }

    /** The listener, which may be null, is told once the ad has loaded. */
    public void load(AdLoadListener listener) {
        loadListener = listener;
        loadAd(adConfig.build(), listener);
    }

    protected abstract void loadAd(AdRequest adRequest, AdLoadListener loadCallback);

    /** Called by the listener wrappers when GMA hands over the loaded ad. */
    public void setLoadedAd(Object ad) {
        adObject = ad;
        if (loadListener != null) loadListener.onAdLoaded();
    }

    /** A GMA full-screen callback that runs shown when the ad shows and dismissed when it closes. */
    protected static FullScreenContentCallback fullScreenEvents(Runnable shown, Runnable dismissed) {
        return new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                shown.run();
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                dismissed.run();
            }
        };
    }
}
