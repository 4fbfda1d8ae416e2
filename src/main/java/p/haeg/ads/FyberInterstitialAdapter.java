/*
 * Wraps a Fyber interstitial placement so that its listener callbacks first feed an ad wrapper
 * built on each availability and then reach the app's own InterstitialListener. The replacement
 * listener is what createAd hands over as the ad. On onAvailable it resets state, builds extra
 * data carrying the placement id, creates a wrapper through CachedAdWrapperFactory and tells it
 * the ad loaded; later callbacks report show, click and close to that wrapper. Each callback
 * forwards to the app listener only when one was supplied.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.fyber.interstitial.FyberInterstitialAd;
import com.fyber.fairbid.ads.ImpressionData;
import com.fyber.fairbid.ads.interstitial.InterstitialListener;

public class FyberInterstitialAdapter extends AbstractAdController<FyberInterstitialAd> {

    public final InterstitialListener interstitialListener;

    public FyberInterstitialAdapter(@NonNull MediationParams mediationParams) {
        super(mediationParams);
        // The app's listener from the mediation params; it may be null, hence the checks in every
        // callback.
        this.interstitialListener = (InterstitialListener) mediationParams.getAdListener();
        // load() runs in the constructor body, after field initializers, so listener2 and
        // interstitialListener are both set by then.
        load();
    }

    @Nullable
    @Override
    public Object createAd() {
        // The replacement listener itself stands as the created ad object.
        return listener2;
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void startRequest() {

    }

    @NonNull
    public MediatorExtraData createAdInfo(FyberInterstitialAd ad, String adUnitId, Object networkObject) {
        // adUnitId and networkObject are ignored, and the placement id is null when no ad is held.
        return new MediatorExtraData(AdSdk.FYBER, ad != null ? ad.getPlacementId() : null, AdFormat.INTERSTITIAL);
    }

    public final InterstitialListener listener2 = new InterstitialListener() {
        @Override
        public void onAvailable(@NonNull String placementId) {

            // State from any earlier availability is cleared before a new wrapper is built.
            reset();

            MediatorExtraData modifiedAdInfo = createAdInfo((FyberInterstitialAd) adRef.get(), null, null);
            // The placement id from the callback overrides whatever createAdInfo took from the
            // held ad.
            modifiedAdInfo.setPlacementId(placementId);

            adNetwork = new CachedAdWrapperFactory().create(createRequest(adRef.get(), modifiedAdInfo, placementId));

            if (adNetwork != null) {
                adNetwork.onAdLoaded(adRef.get());
            }
            if (interstitialListener != null) {
                interstitialListener.onAvailable(placementId);
            }
        }

        @Override
        public void onUnavailable(@NonNull String placementId) {
            if (interstitialListener != null) {
                interstitialListener.onUnavailable(placementId);
            }
        }

        @Override
        public void onRequestStart(@NonNull String placementId, @NonNull String requestId) {
            if (interstitialListener != null) {
                interstitialListener.onRequestStart(placementId, requestId);
            }
        }

        @Override
        public void onShow(@NonNull String placementId, @NonNull ImpressionData impressionData) {
            // Shows are reported to the event handler even when no wrapper was created.
            eventHandler.onAdShown();

            if (adNetwork != null) {
                adNetwork.onAdShown(adRef.get());
            }
            if (interstitialListener != null) {
                interstitialListener.onShow(placementId, impressionData);
            }
        }

        @Override
        public void onClick(@NonNull String placementId) {
            if (adNetwork != null) {
                adNetwork.onAdClicked();
            }
            if (interstitialListener != null) {
                interstitialListener.onClick(placementId);
            }
        }

        @Override
        public void onShowFailure(@NonNull String placementId, @NonNull ImpressionData impressionData) {
            if (interstitialListener != null) {
                interstitialListener.onShowFailure(placementId, impressionData);
            }
        }

        @Override
        public void onHide(@NonNull String placementId) {
            if (adNetwork != null) {
                adNetwork.onAdClosed();
            }
            // Closing resets state, so the next onAvailable starts fresh.
            reset();
            if (interstitialListener != null) {
                interstitialListener.onHide(placementId);
            }
        }
    };
}
