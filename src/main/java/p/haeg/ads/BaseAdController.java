/*
 * Ties one loaded ad to a BlockingHandler and an AdDetector, and turns their callbacks into
 * event-bus posts and reports to the mediation event handler. The constructor builds the handler
 * with the callbacks object and builds the detector on this controller's event bus. handleAdLoaded
 * calls the abstract bindAd first, then notifies the adapter and starts detection, attaching
 * adapter and detector to the handler. Blocking sets isBlocked and hasBlockedReasons, which the
 * handler reads back through the callbacks. Fullscreen formats also subscribe a timeout that
 * force-closes the ad and reports it as blocked, and destroy releases everything and clears the
 * flags.
 */
package p.haeg.ads;

import android.app.Activity;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.VerificationStatus;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

public abstract class BaseAdController extends BaseAdAdapter {

    public AdDetector detector;
    public final BlockingHandler blockingHandler;
    public final AdFormat adFormat;
    /**
     * Set when the handler reports a block and read back through callbacks.isBlocked().
     */
    public boolean isBlocked = false;
    /**
     * Set by any blocked report, even when no event handler receives it.
     */
    public boolean hasBlockedReasons = false;
    public AdEvents adapter;
    /** Carries the ad's WebView once a WebViewBridge lookup finds it. */
    public final JsWrapperFlow jsWrapperFlow = new JsWrapperFlow();
    /**
     * Only created for fullscreen formats and stays null otherwise.
     */
    public EventSubscription<Long> timeoutTask;

    public final AdCallbacks callbacks = new AdCallbacks() {

        private void reportUnblockedAd() {

            // An unblocked ad is reported verified when an event handler exists.
            if (getAdNetworkParams().getEventHandler() != null && adapter != null) {
                getAdNetworkParams().getEventHandler().reportVerified(getAdNetworkParams().getMediatorExtraData().getAdObject(), adFormat, adapter.getAdSdk(), adapter.getAdUnitId(), getAdNetworkParams().getListener());
            }
        }

        @Override
        public boolean isBlocked() {
            return isBlocked;
        }

        @Override
        public void onAdReleased() {
            BaseAdController.this.onAdReleasedHook();
        }

        @Override
        public void onAdTypeExtracted() {
            // The isDestroyed() flag serves as a one-shot guard: the first call sets it and
            // reports the ad as verified, and later calls return at once.
            if (isDestroyed().get()) {
                return;
            }
            isDestroyed().set(true);

            reportUnblockedAd();
            getEventBus().post(AdEventType.ON_AD_TYPE_EXTRACTED, adapter.getCreativeType());
        }

        @Override
        public void onAdBlocked(@NonNull WeakReference<WebView> webViewRef, @NonNull Set<AdBlockReason> blockReasons, @Nullable String blockedTriggers, @Nullable String adTypeFromApp) {
            // The flag is set and the destroyed hook runs before listeners and the event handler
            // hear of the block.
            isBlocked = true;
            BaseAdController.this.onAdDestroyedHook();
            getEventBus().post(AdEventType.ON_AD_BLOCKED, blockReasons.toArray(new AdBlockReason[blockReasons.size()]));
            // A direct block has no reasons from a past revision, so an empty set is passed.
            reportBlockedAd(webViewRef, blockReasons, new HashSet<>(), blockedTriggers, adTypeFromApp);
        }

        @Override
        public void reportBlockedAd(@NonNull WeakReference<WebView> webViewRef, @NonNull Set<AdBlockReason> blockReasons, @NonNull Set<AdBlockReason> blockedReasonsPastRev, @Nullable String blockedTriggers, @Nullable String adTypeFromApp) {
            // Set before the null check, so isBlockReported turns true even without an event
            // handler.
            hasBlockedReasons = true;

            if (getAdNetworkParams().getEventHandler() == null) {
                return;
            }

            getAdNetworkParams().getEventHandler().reportBlocked(getAdNetworkParams().getMediatorExtraData().getAdObject(), adFormat, adapter.getAdSdk(), adapter.getCreativeId(), adapter.getAdUnitId(), getAdNetworkParams().getListener(), blockReasons, blockedReasonsPastRev, null, null);
        }

        @Override
        public boolean isBlockReported() {
            return hasBlockedReasons;
        }
    };

    @Override
    public AdResult getAdResult() {
        return blockingHandler.getResult();
    }

    @Override
    public AdSdk getAdSdk() {
        if (adapter != null) {
            return adapter.getAdSdk();
        }
        return AdSdk.NONE;
    }

    @Override
    public void pause() {
        if (detector != null) {
            detector.pause();
        }
    }

    @Override
    public VerificationStatus getVerificationStatus() {
        // This controller never asks callers to wait for verification.
        return VerificationStatus.DO_NOT_WAIT;
    }

    @Override
    public void stop() {
        blockingHandler.stop();
    }

    public final void setupFullscreenTimeout() {
        // Non-fullscreen formats get no timeout subscription.
        if (adFormat.isFullScreenFormat()) {
            timeoutTask = new EventSubscription<>(AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION, this::onFullscreenTimeout);
            getEventBus().subscribe(timeoutTask);
        }
    }

    public abstract void bindAd(Object adObject, MediatorExtraData mediatorExtraData);

    public BaseAdController(@NonNull AdNetworkParams adNetworkParams, @NonNull FeatureManager featureManager, boolean shouldBlock) {
        // Detection is on by default.
        this(adNetworkParams, featureManager, shouldBlock, true);
    }

    public BaseAdController(@NonNull AdNetworkParams adNetworkParams, @NonNull FeatureManager featureManager, boolean shouldBlock, boolean shouldDetect) {
        super(adNetworkParams, featureManager);
        this.adFormat = featureManager.getAdParams().getAdFormat();
        // Runs before blockingHandler is assigned; the subscription only calls onFullscreenTimeout
        // when the event later fires.
        setupFullscreenTimeout();
        this.blockingHandler = new BlockingHandler(callbacks, adFormat, adNetworkParams.getMediatorExtraData().getMediatorSdk(), adNetworkParams.getInAppBidding(), null, shouldBlock);
        this.detector = new AdDetector(adFormat, adNetworkParams, getEventBus(), shouldDetect);
    }

    @Override
    public void onAdActivityDisplayed(@Nullable Activity activity) {
        // Relies on bindAd having already set the adapter.
        adapter.setActivity(activity);
        super.onAdActivityDisplayed(activity);
    }

    public void handleAdLoaded(Object obj, @NonNull MediatorExtraData adInfo, @Nullable AdJsonType adType, DataEnricher dataEnricher) {
        bindAd(obj, adInfo);
        // The bound wrapper reads the ad before it is verified.
        if (adapter != null) {
            adapter.onAdLoaded(obj);
        }
        // Runs after bindAd, so the adapter passed to the detector and handler is the freshly
        // bound one.
        startDetection(adInfo.getAdUnitId(), adType, dataEnricher);
    }

    @Override
    public void show() {
        blockingHandler.activate();
    }

    public final void startDetection(@NonNull String adUnit, @Nullable AdJsonType adType, DataEnricher dataEnricher) {
        detector.start(adUnit, adapter, adType, dataEnricher);
        blockingHandler.attach(adapter, detector);
    }

    @Override
    public void destroy() {
        // Releases the handler, detector and adapter, then drops the timeout subscription and
        // clears both flags, so isBlocked and isBlockReported read false afterwards.
        if (blockingHandler != null) {
            blockingHandler.release();
        }
        if (detector != null) {
            detector.release();
            detector = null;
        }
        if (adapter != null) {
            adapter.destroy();
            adapter = null;
        }
        getEventBus().unsubscribe(timeoutTask);
        timeoutTask = null;
        isBlocked = false;
        hasBlockedReasons = false;
        super.destroy();
    }

    public boolean canShow(@NonNull Set<String> requiredPermissions) {
        // An empty permission set, a missing adapter or handler, or an unavailable ad all mean the
        // ad cannot be shown; otherwise the handler decides.
        if (requiredPermissions.isEmpty() || adapter == null || blockingHandler == null) {
            return false;
        }
        if (!adapter.isAdAvailable()) {
            return false;
        }
        return blockingHandler.matches(requiredPermissions);
    }

    /**
     * Returns Unit so the method reference fits the Kotlin function type that EventSubscription
     * takes. It stops the handler before reporting a force-close block on the bus, and to the
     * event handler when one is present.
     */
    public Unit onFullscreenTimeout(Long timeoutMs) {
        blockingHandler.stop();
        blockingHandler.onTimeout(timeoutMs);
        getEventBus().post(AdEventType.ON_AD_BLOCKED, new AdBlockReason[]{AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD});
        Set<AdBlockReason> blockReasons = new HashSet<>();
        blockReasons.add(AdBlockReason.APP_EXPERIENCE_FORCE_CLOSE_AD);
        if (getAdNetworkParams().getEventHandler() != null) {
            getAdNetworkParams().getEventHandler().reportBlocked(getAdNetworkParams().getMediatorExtraData().getAdObject(), adFormat, adapter.getAdSdk(), adapter.getCreativeId(), adapter.getAdUnitId(), getAdNetworkParams().getListener(), blockReasons, new HashSet<>(), null, null);
        }
        return Unit.INSTANCE;
    }
}
