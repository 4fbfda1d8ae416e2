/*
 * Base controller that holds one ad object weakly and drives its load through an adapter chosen by
 * AdapterFactory2, recording the outcome in two atomic flags. The constructor wires the publisher
 * listener, in-app bidding and an EventBus on the default coroutine scope, then subscribes
 * onBlockReasons to ON_AD_BLOCKED events. Subclasses supply initRequest, startRequest and
 * createAd, and load calls the first two in that order. loadWithRetry builds params through
 * createRequest and keeps the resolved adapter in currentLoad until releaseRequest resets it.
 * reset returns the controller to an unloaded state; destroy also unsubscribes, cancels the scope
 * and leaves the bus, scope and handler null.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mibefen.sdk.adapter.DirectMediationAdNotVerifyReason;
import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.mibefen.sdk.engine.adnetworks.inappbidding.InAppBidding;
import com.mibefen.sdk.engine.listeners.AHListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public abstract class AbstractAdController<T> implements AdController {

    /**
     * Set by onBlockReasons when the block reasons are not force-close-only; isFinished treats
     * either flag as the end of the load.
     */
    public final AtomicBoolean loadedFlag = new AtomicBoolean(false);
    /**
     * Set to true only when ForceCloseChecker reports the block reasons as force-close-only; reset
     * clears it.
     */
    public final AtomicBoolean blockedFlag = new AtomicBoolean(false);

    public EventBus eventDispatcher;
    public AdEventCallback eventHandler;
    public CachedAdWrapper adNetwork;
    public InAppBidding bidding;
    public String adUnitId;
    public final AdFormat adFormat;
    public final List<EventSubscription<?>> subscriptions;
    public AHListener listener;
    public WeakReference<T> adRef;
    public kotlinx.coroutines.CoroutineScope scope;

    /**
     * Adapter controller from the last loadWithRetry pass; releaseRequest resets and drops it
     * before each new pass and on reset.
     */
    public BaseAdNetworkController currentLoad;
    /**
     * Counts as pending in hasPendingTask only until its reward is called; reset clears and drops
     * it.
     */
    public MediationRewardInterceptor<?,?>  pendingTask;

    public AbstractAdController(@NonNull MediationParams adParams) {
        this.listener = adParams.getPublisherEvents();
        // Held weakly so this controller doesn't keep the ad object alive; reportNoFill reads it
        // through adRef.get(), which gives null once the object is collected.
        this.adRef = new WeakReference<>((T) adParams.getAdObject());
        this.adFormat = adParams.getAdFormat();
        this.scope = ScopeProvider.INSTANCE.getDefaultScope();
        // The bus runs on the same scope that destroy later cancels through ScopeProvider.
        this.eventDispatcher =  new EventBus(scope);
        eventHandler = new AdEventCallback();
        subscriptions = new ArrayList<>();
        this.bidding = adParams.getInAppBidding();
        // Records this format as initialised in the primary cache; a null format is skipped.
        if(adFormat != null) AdCacheRegistry.INSTANCE.getPrimaryCache().put(adFormat, InitStatus.SUCCESS_INIT);
        // Runs last because it adds to subscriptions and subscribes through eventDispatcher, both
        // assigned above.
        registerListener();
    }


    /**
     * Clears both flags and releases the network wrapper, the current adapter and the pending
     * task, but keeps the bus, scope and listener, so load can run again afterwards.
     */
    public void reset() {
        loadedFlag.set(false);
        blockedFlag.set(false);
        if(adNetwork != null) {
            adNetwork.release();
            adNetwork = null;
        }
        if(eventHandler != null) {
            eventHandler.clear();
        }

        releaseRequest();

        if(pendingTask != null) {
            pendingTask.clear();
            pendingTask = null;
        }
    }

    public void registerListener(){
        subscriptions.add(new EventSubscription<>(AdEventType.ON_AD_BLOCKED, this::onBlockReasons));
        eventDispatcher.subscribeAll(subscriptions);
    }

    public void load() {
        initRequest();
        startRequest();
    }

    /**
     * Returns Unit so the method reference fits the Kotlin-typed event callback. Any result other
     * than force-close-only marks the controller loaded, so isFinished becomes true after any
     * block event.
     */
    public Unit onBlockReasons(@Nullable AdBlockReason[] blockReasons){
        if (ForceCloseChecker.INSTANCE.isForceCloseOnly(blockReasons)) {
            blockedFlag.set(true);
        } else {
            loadedFlag.set(true);
        }
        return Unit.INSTANCE;
    }

    public abstract void initRequest();

    public abstract void startRequest();

    public void onAttach() {}

    public void onPrepare() {}

    public void onReady() {}

    public void onCleared() {}

    @Override
    public void onEventData(@Nullable Object data){}

    @Override
    public @NonNull AdResult getAdResult() {
        // Defers to the network wrapper once one is set; before a load or after reset the result
        // is UNKNOWN.
        if(adNetwork != null) return adNetwork.getAdResult();
        return new AdResult(AdStateResult.UNKNOWN);
    }

    @Override
    public AdResult getDefaultResult() {return new AdResult(AdStateResult.UNKNOWN);}

    @Override
    public void pause() {
        if(adNetwork != null) adNetwork.pause();
    }

    @Override
    public String getAdUnitId() { return adUnitId;}

    @Override
    public void stop() {
        if(adNetwork != null) adNetwork.stop();
    }

    @Override
    public Object getAdInstance() {
        return createAd();
    }

    @Nullable
    public abstract Object createAd();

    /**
     * Resets the adapter before dropping it so its own state is released, not just the reference.
     */
    public final void releaseRequest() {
        if(currentLoad != null) {
            currentLoad.reset();
            currentLoad = null;
        }
    }
    public boolean isLoaded() {
        return loadedFlag.get();
    }

    @Override
    @NonNull
    public String toString() {
        return "MH{adFormat=" + this.adFormat + ", ANH=" + this.adNetwork + "}";
    }

    public boolean isBlocked(){
        return blockedFlag.get();
    }

    public boolean isFinished(){
        return isLoaded() || isBlocked();
    }

    /**
     * A task whose reward has been called no longer blocks tryLoad.
     */
    public boolean hasPendingTask() {return pendingTask != null && !pendingTask.isRewardCalled();}

    @Override
    public void show() {
        if(adNetwork != null) adNetwork.show();
    }

    @NonNull
    public AdNetworkParams createRequest(@NonNull Object adObject, @NonNull MediatorExtraData extras, @NonNull String adUnitId) {
        extras.setAdUnitId(adUnitId);
        AdNetworkParams params = new AdNetworkParams(extras, eventDispatcher);
        params.setAdObject(adObject);
        params.setEventHandler(eventHandler);
        params.setListener(listener);
        params.setInAppBidding(bidding);
        return params;
    }

    /**
     * With no pending task this does nothing.
     */
    public final void startPending(Object adObject) {
        if(pendingTask != null) {
            pendingTask.resetState();
        }
    }

    @Override
    public void destroy() {
        // reset runs first, while the bus and handler still exist, so the wrapper, adapter and
        // task are released before references are dropped.
        reset();
        this.listener = null;
        if(adRef != null) adRef.clear();
        this.bidding = null;
        if(eventDispatcher != null) {
            eventDispatcher.unsubscribeAll(subscriptions);
            eventDispatcher.reset();
        }
        eventDispatcher = null;
        // Cancels the coroutine scope shared with the event bus.
        ScopeProvider.INSTANCE.cancelScope(scope);
        scope = null;
        if(eventHandler != null) eventHandler.clear();
        eventHandler = null;
    }


    /**
     * Returns whether the pending task was started. Example: loadedFlag false and pendingTask null
     * gives true; a loaded controller, or a task still awaiting its reward, gives false.
     */
    public boolean tryLoad(Object adObject) {
        if (!isLoaded() && !hasPendingTask() ) {
            startPending(adObject);
            return true;
        }
        return false;
    }

    /**
     * A null adapter means nothing was resolved, so a not-supported reason is reported with
     * AdSdk.NONE and true is returned; otherwise nothing is reported.
     */
    public boolean reportNoFill(@Nullable BaseAdNetworkController adObject, @NonNull AdFormat format) {
        if (adObject == null) {
            eventHandler.report(
                    adRef.get(),
                    format,
                    AdSdk.NONE,
                    adUnitId,
                    DirectMediationAdNotVerifyReason.AD_NETWORK_NOT_SUPPORTED,
                    listener);
            return true;
        }
        return false;

    }

    // Resolves the adapter, following up to five hops while the resolved adapter hands off to another one
    public void loadWithRetry(Object adObject, MediatorExtraData extras, String adUnitId) {
        // tries++ < retryTimes allows exactly five passes, with tries 1 on the first and 5 on the
        // last; after five hand-offs the loop ends with the fifth adapter left in currentLoad.
        int tries = 0, retryTimes = 5;
        while (tries++ < retryTimes) {
            releaseRequest();
            AdNetworkParams adNetworkParams = createRequest(adObject, extras, adUnitId);
            currentLoad = AdapterFactory2.INSTANCE.resolveAdapter(adNetworkParams);
            // An enabled-by-default adapter hands off: the network SDK is cleared and its mediator
            // name becomes the unit id for the next pass. Example: pass 1 resolves with the
            // caller's unit id, pass 2 with that adapter's mediator name.
            if (currentLoad != null && currentLoad.isEnabledByDefault()) {
                extras.setAdNetworkSdk(AdSdk.NONE);
                adUnitId = currentLoad.getMediatorName();
            } else {
                // Any other outcome ends the method and keeps currentLoad; from the second pass on
                // a non-null adapter has its params marked finished, while a first-pass one is
                // left unmarked.
                if (tries > 1 && currentLoad != null) {
                    currentLoad.getAdNetworkParams().setFinished(true);
                }
                return;
            }
        }
    }
}
