/*
 * Base adapter that turns a network's ad callbacks into events on the ad's event bus and, for
 * full-screen formats, finds the activity that shows the ad. onAdShown posts ON_AD_DISPLAYED and
 * then matches an activity's class name against the listener's activityNames. It tries the shown
 * view and the foreground activity first, and otherwise subscribes to foreground changes until one
 * matches. destroy drops these subscriptions and releases the params and the listener.
 */
package p.haeg.ads

import android.app.Activity
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A network's ad wrapper that is also its own controller: the adapter factories hand it out as it is,
 * built from the params that it keeps.
 */
abstract class BaseAdAdapter(
    override val adNetworkParams: AdNetworkParams,
    var listener: FeatureManager?,
) : BaseAdNetworkController(), CachedAdWrapper {

    /** The ad's bus, on which the controller posts and subscribes. */
    val eventBus: EventBus = adNetworkParams.eventBus
    /**
     * This is the same bus as eventBus; the callbacks below post through this name.
     */
    val adEventHandler: EventBus = adNetworkParams.eventBus
    val isDestroyed = AtomicBoolean(false)
    override fun getAdNetworkParamsOverride() = adNetworkParams

    override fun createAdapter(): CachedAdWrapper = this

    override fun createSdkConfig(): AdHandlerBundle? = null

    /**
     * Resolves to the network's ad object from the params.
     */
    override fun resolveContext(): Any? = adNetworkParams.adObject

    open fun onAdReleasedHook() {}

    open fun onAdDestroyedHook() {}

    /**
     * Before ON_AD_LOADED is posted, APP_ON_USER_CONSUMED goes on the global SdkConfig bus
     * whenever UserConsumedChecker flags the ad object.
     */
    override fun onAdLoaded(adView: Any?) {
        trackUserConsumed(adNetworkParams.adObject)
        adEventHandler.post(AdEventType.ON_AD_LOADED, adView)
    }

    override fun onAdShown(adView: Any?) {
        showAd(adView)
    }

    override fun onAdDisplayFailed() {
        listener?.showFormatFeature()
    }

    /**
     * The listener hook runs before ON_AD_CLOSED is posted; after destroy the listener is null, so
     * only the event is posted.
     */
    override fun onAdClosed() {
        listener?.showInMobiFeature()
        adEventHandler.post(AdEventType.ON_AD_CLOSED, null)
    }

    override fun onAdClicked() {
        adEventHandler.post(AdEventType.ON_AD_CLICKED, true)
    }

    private fun showAd(adView: Any?) {
        trackUserConsumed(adNetworkParams.adObject)
        adEventHandler.post(AdEventType.ON_AD_DISPLAYED, adView)
        if (adNetworkParams.mediatorExtraData.adFormat.isFullScreenFormat()) {
            showFullScreenAd(adView)
        }
        // This subscribes on every show; destroy removes it through adEventHandler, which is the
        // same bus.
        subscribeBeforeAdForceClose()
    }

    private fun subscribeBeforeAdForceClose() {
        adNetworkParams.eventBus.subscribe(AdEventType.BEFORE_AD_FORCE_CLOSED, ::beforeAdForceClose)
    }

    private fun trackUserConsumed(adObject: Any?) {
        if (UserConsumedChecker.isUserConsumed(adObject)) {
            SdkConfig.instance.eventBus
                .post(AdEventType.APP_ON_USER_CONSUMED, adObject)
        }
    }

    /**
     * Returns without reporting when no listed name resolves to a loadable class. Otherwise the
     * order is: adView if it is a listed Activity, then the current foreground activity, then
     * waiting for a listed one. Example: with activityNames holding x.AdActivity and a foreground
     * x.AdActivity, it is reported at once.
     */
    private fun showFullScreenAd(adView: Any?) {
        val packages = listener?.adParams?.activityNames
        if (!containsValidPackage(packages)) return
        if (adView is Activity && isActivityInList(adView)) {
            onAdActivityDisplayed(adView)
            return
        }
        val foregroundActivity = ForegroundActivityManager.getForegroundActivity()
        if (isActivityInList(foregroundActivity)) {
            onAdActivityDisplayed(foregroundActivity)
        } else {
            registerForegroundListener()
        }
    }

    /** The ad's activity is closed before the engine closes the ad by force. */
    private fun beforeAdForceClose(activity: Activity?) {
        activity?.finish()
    }

    private fun registerForegroundListener() {
        // No activity resumed yet: report at once (with none) instead of waiting for a change
        if (ForegroundActivityManager.getForegroundActivity() == null) {
            onAdActivityDisplayed(null)
            return
        }
        // The subscription stays until a listed activity comes to the foreground or destroy runs.
        SdkConfig.instance.eventBus.subscribe(AdEventType.APP_ON_FOREGROUND_ACTIVITY_CHANGED, ::onForegroundActivityChanged)
    }

    private fun unregisterForegroundListener() {
        SdkConfig.instance.eventBus.unsubscribe(AdEventType.APP_ON_FOREGROUND_ACTIVITY_CHANGED, ::onForegroundActivityChanged)
    }

    private fun onForegroundActivityChanged(ref: WeakReference<Activity>?) {
        // Cleared references and unlisted activities are ignored and leave the subscription in
        // place.
        ref?.get()?.let { activity ->
            if (isActivityInList(activity)) {
                unregisterForegroundListener()
                onAdActivityDisplayed(activity)
            }
        }
    }

    /**
     * The activity may be null when nothing is in the foreground; overrides that skip super drop
     * the ON_AD_ACTIVITY_DISPLAYED event.
     */
    open fun onAdActivityDisplayed(activity: Activity?) {
        adEventHandler.post(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
    }

    private fun isActivityInList(activity: Activity?): Boolean {
        // Compares the fully qualified class name; a null activity, listener or name list gives
        // false.
        return listener?.adParams?.activityNames?.contains(activity?.javaClass?.name) ?: false
    }

    /**
     * Returns true at the first name that is a loadable class; a null or empty list gives false.
     */
    private fun containsValidPackage(packages: List<String>?): Boolean {
        if (packages == null) return false

        for (pkg in packages) {
            if (ClassUtils.isClassAvailable(pkg))
                return true
        }
        return false
    }

    /**
     * Releasing the wrapper fully destroys the adapter.
     */
    override fun release() = destroy()

    open fun destroy() {
        // Subscriptions are dropped before the params and listener are released. Clearing the
        // listener afterwards makes later callbacks skip its hooks.
        unregisterForegroundListener()
        adEventHandler.unsubscribe(AdEventType.BEFORE_AD_FORCE_CLOSED, ::beforeAdForceClose)
        adNetworkParams.release()
        listener?.release()
        listener = null
    }

    /**
     * Returns the listener's activityNames, which is null after destroy.
     */
    fun getPackageNames(): List<String>? {
        return listener?.adParams?.activityNames
    }
}
