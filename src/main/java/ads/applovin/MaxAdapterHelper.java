/*
 * Decides whether an AppLovin MAX adapter is blocked by looking for its simple class name in a
 * cached string of disabled networks, and reports a failure to the adapter's listener when it is.
 * getDisabledNetworks loads the cached string lazily from the key-value store.
 * refreshDisabledNetworks can replace it, and a local list can be appended to it once through
 * pendingAppend. All state is static and shared by every check.
 */
package ads.applovin;

import app.adstore.StringUtil;
import app.adstore.AdDataStore;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener;

public abstract class MaxAdapterHelper {
    /**
     * Cached list; matching is by substring, so the format only needs each blocked class name to
     * appear somewhere in the string.
     */
    public static String disabledNetworks = "";
    // When true, the stored list is (re)read on the next lookup if none is cached
    public static boolean disabledNetworksLoaded = true;

    public static String localDisabledNetworks = "";
    /**
     * When true, the next getDisabledNetworks call appends localDisabledNetworks and then clears
     * this flag, so each setting appends exactly once.
     */
    public static boolean pendingAppend;

    /**
     * With remote set to true, this reloads the remote list and leaves the load flag as it is.
     * With remote set to false, it loads the local list and clears the flag, so
     * getDisabledNetworks will not replace the local list with the remote one.
     */
    public static void refreshDisabledNetworks(boolean remote) {
        if (remote){
            disabledNetworks = AdDataStore.getInstance().getMmkv().getString("s_disable_networks","");
        }
        else {
            disabledNetworks = AdDataStore.getInstance().getMmkv().getString("s_disable_local_networks","");
            disabledNetworksLoaded = false;
        }

    }

    public static String getDisabledNetworks() {
        // The lazy load runs only when the flag is set and the cache is empty; clearing the flag
        // afterwards stops repeated store reads while the stored list stays empty.
        if (disabledNetworksLoaded && StringUtil.isEmpty(disabledNetworks)) {
            disabledNetworks = AdDataStore.getInstance().getMmkv().getString("s_disable_networks","");
            disabledNetworksLoaded = false;
        }
        if (pendingAppend) {
            // Joined with no separator: "AAdapter,BAdapter" plus "CAdapter" gives
            // "AAdapter,BAdapterCAdapter", and substring matching still finds all three names.
            disabledNetworks = disabledNetworks + localDisabledNetworks;
            pendingAppend = false;
        }
        return disabledNetworks;
    }

    /**
     * Returns true when the adapter is blocked, that is, when its simple class name occurs
     * anywhere in the disabled list; an empty list blocks nothing. The four checks below work the
     * same way and differ only in the operation label.
     */
    public static boolean shouldCollectSignal(Object adapter) {
        String adapterName = adapter.getClass().getSimpleName();
        boolean shouldBlock = getDisabledNetworks().contains(adapter.getClass().getSimpleName());
        logNetworkCheck("CollectSignal", adapterName, shouldBlock);
        return shouldBlock;
    }

    public static boolean shouldInitialize(Object adapter) {
        String adapterName = adapter.getClass().getSimpleName();
        boolean shouldBlock = getDisabledNetworks().contains(adapter.getClass().getSimpleName());
        logNetworkCheck("Initialize", adapterName, shouldBlock);
        return shouldBlock;
    }

    public static boolean shouldLoadAdView(Object adapter) {
        String adapterName = adapter.getClass().getSimpleName();
        boolean shouldBlock = getDisabledNetworks().contains(adapter.getClass().getSimpleName());
        logNetworkCheck("LoadAdViewAd", adapterName, shouldBlock);
        return shouldBlock;
    }

    public static boolean shouldLoadInterstitial(Object adapter) {
        String adapterName = adapter.getClass().getSimpleName();
        boolean shouldBlock = getDisabledNetworks().contains(adapter.getClass().getSimpleName());
        logNetworkCheck("LoadInterstitialAd", adapterName, shouldBlock);
        return shouldBlock;
    }

    public static boolean shouldLoadRewarded(Object adapter) {
        String adapterName = adapter.getClass().getSimpleName();
        boolean shouldBlock = getDisabledNetworks().contains(adapter.getClass().getSimpleName());
        logNetworkCheck("LoadRewardedAd", adapterName, shouldBlock);
        return shouldBlock;
    }

    /**
     * Each fail method reports a failure to the given listener and returns true. Here the reason
     * string is "block_apm"; the load and display variants use INTERNAL_ERROR.
     */
    public static boolean failSignalCollection(MaxSignalCollectionListener listener) {
        listener.onSignalCollectionFailed("block_apm");
        return true;
    }

    public static boolean failInitialization(MaxAdapter.OnCompletionListener listener) {
        // NOT_INITIALIZED with a null message completes initialization without the adapter having
        // run.
        listener.onCompletion(MaxAdapter.InitializationStatus.NOT_INITIALIZED, null);
        return true;
    }

    public static boolean failAdViewLoad(MaxAdViewAdapterListener listener) {
        listener.onAdViewAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
        return true;
    }

    public static boolean failInterstitialLoad(MaxInterstitialAdapterListener listener) {
        listener.onInterstitialAdLoadFailed(MaxAdapterError.INTERNAL_ERROR);
        return true;
    }

    public static boolean failRewardedDisplay(MaxRewardedAdapterListener listener) {
        // Reports a display failure, not a load failure, to the rewarded listener.
        listener.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
        return true;
    }

    public static void logNetworkCheck(String operation, String adapterName, boolean shouldBlock) {
    }
}
