/*
 * Wraps an AdMob interstitial load so that each loaded ad is tracked, handed to a resolved network
 * controller, and has its full-screen and paid events relayed. The constructor subscribes a
 * display-blocking listener, keeps the publisher's load callback from the mediation params and
 * starts loading. loadCallback receives the result, runs processAd on a background executor, then
 * finishes on the UI thread by forwarding the ad to the publisher, installing a paid-event
 * listener and swapping in contentCallback. contentCallback relays show, click, impression and
 * dismissal events to both adNetwork and the publisher's own fullScreenCallback; destroy restores
 * that callback and drops every listener.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.mediators.admob.interstitial.AHAdMobInterstitialAd;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

/**
 * Represents an ad loader for AdMob interstitial ads.
 */
public class AdMobInterstitialLoader extends AbstractAdController<AHAdMobInterstitialAd> {

    /**
     * Atomic flag to track whether the interstitial ad has been dismissed.
     */
    public final AtomicBoolean isDismissed = new AtomicBoolean(false);

    /**
     * Callback for full-screen content related events.
     */
    public FullScreenContentCallback fullScreenCallback;

    /**
     * Paid event listener to handle paid events.
     */
    public GoogleCustomPaidEventListener paidEventHandler = null;

    /**
     * Callback for ad load-related events.
     */
    public InterstitialAdLoadCallback loadCallback = new InterstitialAdLoadCallback() {

        /**
         * Sets up the paid event listener for the loaded interstitial ad.
         *
         * @param interstitialAd The loaded InterstitialAd.
         */
        public final void setupPaidEventListener(InterstitialAd interstitialAd) {
            // Clears the listener from any previous load first, so only the latest ad's paid
            // events are wrapped.
            releasePaidEventHandler();
            // The listener gets both a getter and a setter for the ad's paid-event listener, so it
            // can read the current one and install its own; the setter lambda returns
            // Unit.INSTANCE because it is consumed as a Kotlin function.
            paidEventHandler = new GoogleCustomPaidEventListener(
                    interstitialAd::getOnPaidEventListener,
                    listener -> {
                        interstitialAd.setOnPaidEventListener(listener);
                        return Unit.INSTANCE;
                    },
                    scope,
                    eventDispatcher,
                    null
            );
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // The failure is passed on only when the mediation params supplied a load callback.
            super.onAdFailedToLoad(loadAdError);
            if (adLoadCallback != null) {
                adLoadCallback.onAdFailedToLoad(loadAdError);
            }
        }

        // Runs on the background executor. It returns early when adRef or the wrapper it points to
        // is gone, so no tracking or controller resolution happens for a discarded load.
        private void processAd(InterstitialAd interstitialAd) {
            if(adRef == null){
                return;
            }
            if(adRef.get() == null){
                return;
            }
            // Prefers the mediation adapter class name from the response info; the ADMOB display
            // name is the fallback when no ad object is passed.
            String adapterName = interstitialAd != null ? interstitialAd.getResponseInfo().getMediationAdapterClassName() : AdSdk.ADMOB.getDisplayName();
            MediatorExtraData adInfo = buildAdInfo(adRef.get(), null, null);
            MediationTracker.trackResponseInfo(interstitialAd.getResponseInfo(), adInfo);
            MediationTracker.trackAdapter(interstitialAd, adInfo, adapterName);
            // Reads the ad back from the wrapper, where onAdLoaded stored it just before queuing
            // this task.
            InterstitialAd freshAd = adRef.get().getAdMobInterstitialAd();
            loadWithRetry(freshAd, adInfo, adapterName);
            // When no network controller was resolved (reported as not supported), adNetwork keeps
            // its previous value and no onAdLoaded is sent to it.
            if (reportNoFill(currentLoad, AdFormat.INTERSTITIAL)) {
                return;
            }
            // adNetwork now points at the controller resolved for this load, and it is told of the
            // load with that load's context.
            adNetwork = currentLoad.getAdapter();
            if (adNetwork != null) {
                adNetwork.onAdLoaded(currentLoad.requireContext());
            }
        }


        // Runs on the UI thread after processAd. The publisher's own full-screen callback must be
        // captured before startRequest replaces it with contentCallback; in the other order
        // fullScreenCallback would point at contentCallback and every event would loop back into
        // it.
        private void finishLoad(InterstitialAd interstitialAd) {
            handleLoadedAd(interstitialAd);
            setupPaidEventListener(interstitialAd);
            fullScreenCallback = interstitialAd.getFullScreenContentCallback();
            startRequest();
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            // Re-arms the dismissal guard so the new ad's dismissal is handled once.
            isDismissed.set(false);

            // With no wrapper to hold the ad, it is only forwarded to the publisher, skipping
            // tracking, controller resolution and the callback swap.
            if (adRef.get() == null) {
                reset();
                handleLoadedAd(interstitialAd);
                return;
            }

            reset();
            adRef.get().setInterstitialAd(interstitialAd);

            // The task's result is ignored; postToMainThread only posts finishLoad to the UI
            // thread once processAd has finished.
            SimpleAsyncTask executor = new SimpleAsyncTask(() -> this.processAd(interstitialAd));
            AsyncExecutor.getInstance().execute(executor, result -> this.postToMainThread(interstitialAd, result));
        }

        private void postToMainThread(InterstitialAd interstitialAd, Object result) {
            ClassUtils.postOnUiThread(() -> finishLoad(interstitialAd));
        }
    };

    /**
     * Callback for interstitial ad content events.
     */
    public FullScreenContentCallback contentCallback = new FullScreenContentCallback() {

        @Override
        public void onAdClicked() {
            // Each event goes to the resolved controller first, then to the publisher's callback,
            // each only when present.
            super.onAdClicked();
            if (adNetwork != null) {
                adNetwork.onAdClicked();
            }
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdClicked();
            }
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Both the ad SDK and a blocking dismissal through dismissAd can land here; only the
            // first call after a load proceeds.
            if (isDismissed.get()) return;
            isDismissed.set(true);
            super.onAdDismissedFullScreenContent();
            if (adNetwork != null) {
                adNetwork.onAdClosed();
            }
            // Posts the duration-limit event with onDurationExceeded as its callback, which later
            // notifies the publisher and detaches the ad.
            eventDispatcher.postWithCallback(
                    AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, null,
                    this::onDurationExceeded
            );
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
            // After a failed show, contentCallback is taken off the ad and the wrapper drops the
            // ad, so it is not shown again, before onReady runs.
            super.onAdFailedToShowFullScreenContent(adError);
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdFailedToShowFullScreenContent(adError);
            }
            if (adRef.get() != null) {
                InterstitialAd interstitialAd = adRef.get().getAdMobInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(null);
                }
            }
            if (adRef.get() != null) {
                adRef.get().setInterstitialAd(null);
            }
            onReady();
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdImpression();
            }
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // eventHandler is always told of the show; the controller only when both it and
            // currentLoad exist, and onCleared runs only when a publisher callback exists.
            super.onAdShowedFullScreenContent();
            eventHandler.onAdShown();
            if (adNetwork != null && currentLoad != null) {
                adNetwork.onAdShown(currentLoad.requireContext());
            }
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdShowedFullScreenContent();
                onCleared();
            }
        }

        // onPrepare runs only when there is a publisher callback to notify.
        private void notifyDismissed() {
            if (fullScreenCallback != null) {
                fullScreenCallback.onAdDismissedFullScreenContent();
                onPrepare();
            }
        }

        // Notification is posted to the UI thread, while the callback and ad reference are cleared
        // on the calling thread right away; returns Unit for the Kotlin caller.
        private Unit onDurationExceeded() {
            ClassUtils.postOnUiThread(this::notifyDismissed);
            if (adRef.get() != null) {
                InterstitialAd interstitialAd = adRef.get().getAdMobInterstitialAd();
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(null);
                }
            }
            if (adRef.get() != null) {
                adRef.get().setInterstitialAd(null);
            }
            return Unit.INSTANCE;
        }
    };
    /**
     * Publisher's load callback taken from the mediation params; the load callback forwards
     * results to it.
     */
    public InterstitialAdLoadCallback adLoadCallback;
    /**
     * Subscriptions made in initBlockingListeners and removed again in destroy.
     */
    public List<EventSubscription<?>> blockingListeners;

    /**
     * Constructor for AdMobInterstitialLoader.
     *
     * @param mediationParams The mediation params for the ad load.
     */
    public AdMobInterstitialLoader(@NonNull MediationParams mediationParams) {
        // Subscription happens right after the base constructor and only if eventDispatcher is
        // already non-null then.
        super(mediationParams);
        initBlockingListeners();
        // Throws ClassCastException if the listener is non-null and of another type; load is
        // called last so adLoadCallback is set before loading begins.
        adLoadCallback = (InterstitialAdLoadCallback) mediationParams.getAdListener();
        load();
    }
    
    /**
     * Routes a blocking dismissal through contentCallback, so the isDismissed guard and controller
     * notification apply to it too.
     */
    private void dismissAd() {
        contentCallback.onAdDismissedFullScreenContent();
    }

    @Override
    public void initRequest() {
        // Nothing to init here
    }

    @Override
    public void startRequest() {
        // contentCallback is installed only when a controller was resolved; otherwise the
        // publisher's callback stays on the ad.
        if (adRef.get() != null && adRef.get().getAdMobInterstitialAd() != null) {
            if (adNetwork != null)
                adRef.get().getAdMobInterstitialAd().setFullScreenContentCallback(contentCallback);
        }
    }

    public final void releasePaidEventHandler() {
        if (paidEventHandler != null) {
            paidEventHandler.clear();
            paidEventHandler = null;
        }
    }

    /**
     * Any ON_AD_BLOCKING_ON_DISPLAY event leads to dismissSafely.
     */
    public final void initBlockingListeners() {
        this.blockingListeners = new ArrayList<>();
        this.blockingListeners.add(new EventSubscription<>(AdEventType.ON_AD_BLOCKING_ON_DISPLAY,this::dismissSafely));
        if(eventDispatcher != null){
            eventDispatcher.subscribeAll(blockingListeners);
        }
    }

    @Nullable
    @Override
    public Object createAd() {
        // The load callback itself is what this controller supplies as its created object.
        return loadCallback;
    }

    /**
     * adUnitId is refreshed from the ad when there is one; otherwise the previous value is reused.
     */
    public @NonNull MediatorExtraData buildAdInfo(AHAdMobInterstitialAd ad, String creativeId, Object payload) {
        InterstitialAd interstitialAd = ad.getAdMobInterstitialAd();
        if(interstitialAd != null){
            adUnitId = interstitialAd.getAdUnitId();
        }
        return new MediatorExtraData(AdSdk.ADMOB,
                interstitialAd, AdFormat.INTERSTITIAL, adUnitId);
    }

    /**
     * Unsubscribes, gives the ad back the publisher's callback, releases the wrapper, nulls all
     * callbacks and the paid handler, and only then runs the base teardown.
     */
    @Override
    public void destroy() {
        if(eventDispatcher != null){
            eventDispatcher.unsubscribeAll(blockingListeners);
        }
        if (adRef.get() != null) {
            InterstitialAd interstitialAd = adRef.get().getAdMobInterstitialAd();
            // The restore is limited to the case where startRequest swapped in contentCallback,
            // which also required a non-null adNetwork.
            if (interstitialAd != null && adNetwork != null) {
                interstitialAd.setFullScreenContentCallback(fullScreenCallback);
            }
            adRef.get().releaseResources();
        }
        fullScreenCallback = null;
        loadCallback = null;
        contentCallback = null;
        adLoadCallback = null;
        isDismissed.set(false);
        releasePaidEventHandler();
        super.destroy();
    }

    public final void handleLoadedAd(@NonNull InterstitialAd interstitialAd) {
        // onAttach runs only when there is a publisher callback to receive the ad.
        if (adLoadCallback != null) {
            adLoadCallback.onAdLoaded(interstitialAd);
            onAttach();
        }
    }

    public final Unit dismissSafely(boolean skipCheck) {
        // Any exception from posting the dismissal is logged instead of propagating; returns Unit
        // for the Kotlin subscription.
        try {
            ClassUtils.runOnUiThread(this::dismissAd);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return Unit.INSTANCE;
    }
}
