/*
 * Process-wide singleton that keeps activity listeners and forwards an Activity to all of them. It
 * forwards only when either of two feature switches is on and the mediation adapter reports its
 * SDK initialized; otherwise notifyActivity does nothing.
 */
package app.ads.manager;

import android.app.Activity;

import app.ads.MaxMediationAdapter;
import app.flags.FeatureSwitches;

public class AdManager {
    private final ListenerList listeners = new ListenerList();

    public static AdManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void notifyActivity(Activity activity) {
        if (!FeatureSwitches.isRv14006Enabled() && !FeatureSwitches.isRv14007Enabled()) {
        } else {
            try {
                if (!MaxMediationAdapter.sdkInitialized) {
                } else {
                    // Any exception thrown by a listener is swallowed here, so the listeners after
                    // it in the list are skipped for this call.
                    listeners.notifyListeners(activity);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void addListener(ActivityListener activityListener) {
        try {
            listeners.add(activityListener);
        } catch (Exception ignored) {
        }
    }

    private AdManager() {

    }

    /**
     * The JVM initializes INSTANCE only when this holder is first touched, so the manager is
     * created lazily on the first getInstance call.
     */
    private static abstract class InstanceHolder {
        private static final AdManager INSTANCE = new AdManager();

        static AdManager getInstance() {
            return INSTANCE;
        }
    }
}
